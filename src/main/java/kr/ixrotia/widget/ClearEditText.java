/*
 * Edit text with a tinted clear icon at its right edge that shows while the text is non-empty;
 * tapping the icon clears text and error, and a tap elsewhere focuses the field and asks for the
 * soft keyboard. Keyboard visibility is tracked in keyboardVisible, set when showing or hiding and
 * corrected by one ResultReceiver that also forwards each result to OnSoftKeyVisibleListener on
 * the activity's UI thread. The back key hides the keyboard when it is tracked as visible, and
 * context-menu items go first to the listener of a TextActionModeCallback.
 */
package kr.ixrotia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.ResourceLookup;
import kr.ixrotia.lib.R;
import kr.ixrotia.ogview.TextActionModeCallback;
import kr.ixrotia.text.OnTextContextMenuItemSelected;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener {

    // Written by keyboard results, which may arrive off the UI thread.
    private volatile boolean keyboardVisible = false;
    OnSoftKeyVisibleListener onSoftKeyVisibleListener;
    /**
     * Its visible flag, set only by setClearIconVisible, is what onTouch checks to decide whether
     * a tap can clear the text.
     */
    Drawable clearIcon;
    /**
     * When true, onWindowFocusChanged skips the superclass handling.
     */
    private boolean windowFocusWait;

    OnChangedAfterListener onChangedAfterListener;

    private KeyboardResultReceiver keyboardReceiver;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        keyboardReceiver = new KeyboardResultReceiver();

        // Wrapped so it can take a tint list, then tinted with the hint colors to match the hint
        // text.
        clearIcon = DrawableCompat.wrap(
                ContextCompat.getDrawable(getContext(), R.drawable.ezedit_clear_text)
        );
        DrawableCompat.setTintList(clearIcon, getHintTextColors());
        // Bounds must be set because setCompoundDrawables draws the drawable at its own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        // Registers this view as its own touch listener; onTouch returns false, so the edit text's
        // normal touch handling still runs.
        super.setOnTouchListener(this);
        addTextChangedListener(this);
    }

    private void showKeyboard(boolean waitFocus) {
        // Does nothing while keyboardVisible is already true.
        if (keyboardVisible) {
            return;
        }

        // Drops any current focus before requestFocus takes it again.
        if (hasFocus()) {
            clearFocus();
        }
        if (requestFocus()) {
            keyboardReceiver.setWaitFocus(waitFocus);
            // Marked visible before the result arrives; the receiver corrects it from the result
            // code.
            keyboardVisible = true;
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT, keyboardReceiver);
        }
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        setCompoundDrawables(null, null, visible ? clearIcon : null, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the icon for any non-empty text and hides it when the text becomes empty,
        // including after a clear.
        setClearIconVisible(s.length() > 0);

        if (onChangedAfterListener != null) {
            onChangedAfterListener.onAfterChanged(s);
        }
    }

    public void hideKeyboard() {
        if (hasFocus()) {
            clearFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, keyboardReceiver);

        // Set to false right away, without waiting for the hide result.
        keyboardVisible = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * When focused, replaces the selected range, ordered so a backward selection works: selStart 5
     * and selEnd 2 give the range 2 to 5, and clamping at 0 covers a missing selection (-1). When
     * not focused, the whole text is replaced.
     */
    public void replaceSelection(CharSequence text) {
        int start = 0;
        int stop = length();

        if (isFocused()) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            start = Math.max(0, Math.min(selStart, selEnd));
            stop = Math.max(0, Math.max(selStart, selEnd));
        }

        replaceText(start, stop, text);
    }

    public void replaceText(int startIndex, int endIndex, CharSequence text) {
        Editable edit = getText();
        // A null text leaves the content and selection unchanged.
        if (text != null) {
            Selection.setSelection(edit, startIndex, endIndex);
            edit.replace(startIndex, endIndex, text);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed only to hide a keyboard tracked as visible; otherwise it falls through
        // to normal handling. Menu is always consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyboardVisible) {
                    hideKeyboard();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Receives show and hide results from the input method manager; it is created once in initView
     * with the view's handler as it is at that time.
     */
    @SuppressLint("ParcelCreator")
    private class KeyboardResultReceiver extends ResultReceiver {
        /**
         * Copied from showKeyboard's argument and handed to the listener unchanged.
         */
        boolean waitFocus = false;

        public KeyboardResultReceiver() {
            super(getHandler());
        }

        public void setWaitFocus(boolean waitFocus) {
            this.waitFocus = waitFocus;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Other result codes leave keyboardVisible as it is, but the listener is still
            // notified for every code.
            switch (resultCode) {
                case InputMethodManager.RESULT_SHOWN:
                case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                    keyboardVisible = true;
                    break;
                case InputMethodManager.RESULT_HIDDEN:
                case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                    keyboardVisible = false;
                    break;
            }

            // Results may arrive off the UI thread; notify the listener on the owning activity
            Context context = getContext();
            // Expects the context to be an Activity or to wrap one, directly or through other wrappers.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = ResourceLookup.getActivity(ClearEditText.this);
            }
            // The listener field is read when the posted task runs on the UI thread, not when the
            // result arrives.
            activity.runOnUiThread(()->{
                if (onSoftKeyVisibleListener != null) {
                    onSoftKeyVisibleListener.onKeyboardStateChanged(resultCode, resultData, waitFocus);
                }
            });
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ActionMode.Callback callback = getCustomSelectionActionModeCallback();
        if (callback instanceof TextActionModeCallback) {
            TextActionModeCallback actionModeCallback = (TextActionModeCallback) callback;

            OnTextContextMenuItemSelected listener = actionModeCallback.getListener();
            if (listener != null) {
                // The listener's true consumes the item; false falls back to the default handling.
                return listener.onItemSelected(this, actionModeCallback.getActionMode(), id) ?
                        true :
                        super.onTextContextMenuItem(id);
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setMenuItemSelectedListener(OnTextContextMenuItemSelected listener) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clearIcon.isVisible()) {
                // A tap counts as hitting the icon when it lies right of the icon's left edge:
                // width 400, right padding 16 and icon width 48 give x > 336.
                if (x > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
                    setError(null);
                    // Clearing the text fires afterTextChanged, which hides the icon.
                    setText(null);
                } else {
                    showKeyboard(false);
                }
            } else {
                showKeyboard(false);
            }
            v.performClick();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!windowFocusWait) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void setOnChangedAfterListener(OnChangedAfterListener onChangedAfterListener) {
        this.onChangedAfterListener = onChangedAfterListener;
    }

    public void setOnSoftKeyVisibleListener(OnSoftKeyVisibleListener onSoftKeyVisibleListener) {
        this.onSoftKeyVisibleListener = onSoftKeyVisibleListener;
    }

    public void setWindowFocusWait(boolean windowFocusWait) {
        this.windowFocusWait = windowFocusWait;
    }

    public interface OnSoftKeyVisibleListener {
        void onKeyboardStateChanged(int resultCode, Bundle resultData, boolean waitFocus);
    }

    public interface OnChangedAfterListener {
        void onAfterChanged(Editable s);
    }
}
