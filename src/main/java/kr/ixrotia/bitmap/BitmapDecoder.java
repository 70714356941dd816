/*
 * Static helpers that turn resources and byte arrays into Drawables and Bitmaps, and that scale a
 * Bitmap by a whole-number factor.
 */
package kr.ixrotia.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapDecoder {

    public static Drawable getDrawable(Context context, int resId) {
        // ContextCompat picks the drawable loader suited to the platform level, so callers need no
        // version check.
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The resource must be a bitmap (PNG) drawable; other drawables do not decode.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        // BitmapFactory returns null when the data cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Null bytes give a null bitmap.
     */
    public static Bitmap decodeByteArray(Context context, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Bytes that do not decode give null as well.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Width and height are both multiplied by factor. The source bitmap is left as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int factor) {
        // Example: a 40 × 30 bitmap with factor 3 gives 120 × 90. A factor of 0 or less gives a
        // size below 1, which createScaledBitmap rejects with IllegalArgumentException. Filtering
        // smooths the enlarged pixels.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * factor, bitmap.getHeight() * factor, true);
    }
}
