/*
 * Builds an ImageSpan whose drawable is resized through ResourceLookup.scaleSize and placed
 * vertically by its own draw. create sets the drawable's bounds before construction, so the span's
 * size comes from those bounds. draw then reuses a weakly cached drawable and shifts the canvas so
 * the image sits either on the line bottom or near the baseline.
 */
package app.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import app.util.ResourceLookup;

import java.lang.ref.WeakReference;

public class ScaledImageSpan extends ImageSpan {
    /**
     * Weak cache of the span's drawable, so draw does not call getDrawable on every pass; it is
     * refilled once the reference is cleared.
     */
    private WeakReference<Drawable> drawableRef;

    public ScaledImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Scale that create uses when the caller passes -1.
     */
    static public int DEFAULT_SIZE = 18;

    /**
     * Returns null when image is null, so callers must accept a null span.
     */
    static public ScaledImageSpan create(Context context, Drawable image, float scalePt, int verticalAlignment) {
        float scale = scalePt == -1 ? DEFAULT_SIZE : scalePt;
        if (image != null) {
            image.setBounds(0, 0,
                    (int) ResourceLookup.scaleSize(context, image.getIntrinsicWidth(), scale),
                    (int) ResourceLookup.scaleSize(context, image.getIntrinsicHeight(), scale));

            return new ScaledImageSpan(image, verticalAlignment);
        }
        return null;
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable drawable = null;

        if (wr != null)
            drawable = wr.get();

        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // By default the image's bottom meets the line bottom. For ALIGN_BASELINE the image is
        // raised 1.1 times its height above the baseline, then lowered by the font descent. For
        // example, bounds bottom 20, y 50 and descent 5 give 50 - 22 + 5 = 33.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = (int) (y - (drawable.getBounds().bottom * 1.1) + fm.descent);
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
