/*
 * Finds where the visible part of an Activity's window starts, so callers such as popup placement
 * can subtract a top inset like the status bar from their offsets.
 */
package lib.app.display;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

public class DisplayUtils {

    /**
     * Sets out to the top-left of the window's visible display frame, so out.y is the top inset
     * (the status bar height when it is shown).
     */
    public static void getScreenOffset(Activity activity, Point out) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        out.set(frame.left, frame.top);
    }
}
