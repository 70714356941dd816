/*
 * Text view whose touch handling, when consumeTouch is set, reports an event as consumed only if a
 * clickable span handled it.
 */
package kr.ixrotia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OgTextView extends AppCompatTextView {

    boolean consumeTouch = true;
    // Set by the movement method when a clickable span handled the touch
    public boolean linkTouched;

    public OgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event; SpanLinkMovementMethod sets it true during super.onTouchEvent
        // when a span is hit.
        linkTouched = false;
        boolean result = super.onTouchEvent(event);
        return consumeTouch ? linkTouched : result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
