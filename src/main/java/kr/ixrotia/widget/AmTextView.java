/*
 * Text view that can ignore window focus changes: while setWindowFocusWait(true) is in effect,
 * onWindowFocusChanged skips the superclass handling entirely.
 */
package kr.ixrotia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AmTextView extends AppCompatTextView {

    private boolean windowFocusWait;

    public AmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!windowFocusWait) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void setWindowFocusWait(boolean windowFocusWait) {
        this.windowFocusWait = windowFocusWait;
    }
}
