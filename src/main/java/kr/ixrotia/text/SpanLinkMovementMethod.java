/*
 * Movement method that turns taps on clickable spans into clicks. On touch down it selects the
 * span's text, and on touch up it calls the span's onClick; either way it reports the event
 * handled and flags an OgTextView. Touches that miss every span clear the selection of
 * non-selectable text, and those touches and all other actions go to Touch.onTouchEvent.
 */
package kr.ixrotia.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import kr.ixrotia.widget.OgTextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {

    private static SpanLinkMovementMethod instance;

    /**
     * Creates the shared instance on first call and returns that same one afterwards.
     */
    public static SpanLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.setSelection(text, text.length());
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: with paddingLeft 10 and scrollX 30,
            // a touch at x 50 maps to 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range finds spans covering the touched offset; only the first is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                if (widget instanceof OgTextView) {
                    ((OgTextView) widget).linkTouched = true;
                }
                return true;
            } else {
                if (!widget.isTextSelectable()) Selection.removeSelection(buffer);
            }

        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
