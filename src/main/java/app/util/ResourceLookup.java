/*
 * Static helpers for views and resources. They look up resource ids by name, find the Activity
 * behind a view, and start an intent without failing on a missing target. They also convert sizes
 * between dp, sp and px using the display metrics. The size converters share those metrics, and
 * scaleSize builds on spToPx.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ResourceLookup {

    /**
     * Glyph bitmaps are drawn on a 100 px em square (BitmapPadUtil.padTo100), so an intrinsic px
     * size is scaled by the point size in px over this.
     */
    private static final float EM_SQUARE_PX = 100f;

    /**
     * Looks up a resource id by name and type in the application package; 0 when there is none.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Returns the Activity the view lives in, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Walks down the base contexts until an Activity turns up; a context that is not a
        // ContextWrapper ends the walk and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Starts the activity; an ActivityNotFoundException is caught.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public static int toPixels(Context context, float dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.0 gives 12 px, and 1.3 dp at density 1.5
        // gives 1.95, which rounds to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, float px) {
        // Not rounded, so 3 px at density 2.0 gives 1.5 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp sizes grow with the system text
        // setting.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The view's text size as a point size (sp).
     */
    public static float textSizeOf(TextView view) {
        // Inverse of spToPx: 48 px at scaledDensity 3.0 gives 16.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Scales an intrinsic px size to the point size pt. The factor does not depend on px, so width
     * and height keep their ratio.
     */
    public static float scaleSize(Context context, int px, float pt) {
        // Example: px 50, pt 20 and scaledDensity 3.0 give 50 × 60 / 100 = 30 px.
        return px * spToPx(context, pt) / EM_SQUARE_PX;
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
