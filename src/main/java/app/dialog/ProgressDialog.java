/*
 * A title-less dialog whose spinner animates its ProgressBar from 0 to 100 over 15 seconds,
 * starting when the dialog is created. A null or empty message selects a spinner-only layout with
 * a transparent window, and otherwise a layout with a message view is used. The setters look up
 * views by id and do nothing when the view is missing from the chosen layout.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.ixrotia.lib.R;

public class ProgressDialog extends Dialog{

        public ProgressDialog(Context context, String progMesg) {
            super(context);
            // requestWindowFeature must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (progMesg == null || progMesg.length() == 0) {
                setContentView(R.layout.ogdialog_spinner);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                setContentView(R.layout.ogdialog_spinner_msg);
                // progress message
                TextView tvMsg = findViewById(R.id.tvProgMesg);
                tvMsg.setText(progMesg);
            }

            startSpinnerAnimation();
        }

        private void startSpinnerAnimation() {
            ProgressBar progressBar = findViewById(R.id.pbImage);
            // animate progress from 0 to 100
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
            // 15 seconds
            anim.setDuration(15000);
            // The decelerating curve moves the bar quickly at first and slows it toward 100.
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }

        public void setSpinnerBackground(int drawableId) {
            try {
                RelativeLayout v = findViewById(R.id.rlSpinner);
                v.setBackgroundResource(drawableId);
            } catch (NullPointerException e) {
            }
        }

        /**
         * The spinner-only layout has no message view, so a message set on it is not shown.
         */
        public void setProgressMessage(CharSequence progMesg) {
            try {
                TextView tv = findViewById(R.id.tvProgMesg);
                tv.setText(progMesg);
            } catch (NullPointerException ne) {
            }
        }
    }
