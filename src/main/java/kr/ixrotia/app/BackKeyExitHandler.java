/*
 * Asks the user to confirm leaving the app. showExitDialog builds a non-cancelable alert from the
 * subclass's labels and routes its buttons through exitListener. Only the OK path reaches
 * onExitConfirmed.
 */
package kr.ixrotia.app;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import app.dialog.AlertDialogFragment;
import app.dialog.DialogHelper;
import app.dialog.DialogLabels;
import app.action.DialogAction;

/**
 * Shows a confirmation dialog before exiting the application.
 */
public abstract class BackKeyExitHandler {

    /**
     * Called when the user confirms the exit dialog.
     */
    protected abstract void onExitConfirmed();

    protected abstract DialogLabels getExitInfo();

    /**
     * Each button callback dismisses the dialog first and then forwards to onOkClicked or
     * onCancelClicked; the cancel path does nothing further, so the app stays open.
     */
    AlertDialogFragment.AlertListener exitListener = new AlertDialogFragment.AlertListener() {

        @Override
        public void onOkClicked(int requestCode) {
            onExitConfirmed();
        }

        @Override
        public void onCancelClicked(int requestCode) {

        }

        @Override
        public void onNegativeClicked(DialogInterface dialog, int requestCode) {
            DialogHelper.dismissSafely(dialog);
            onCancelClicked(requestCode);
        }

        @Override
        public void onPositiveClicked(DialogInterface dialog, int requestCode) {
            DialogHelper.dismissSafely(dialog);
            onOkClicked(requestCode);
        }
    };
    public void showExitDialog(FragmentActivity activity) {
        DialogLabels exitInfo = getExitInfo();
        DialogAction action = DialogAction.OgBackKey;
        // A title of -1 skips the dialog entirely, so onExitConfirmed cannot be reached from that
        // call.
        if (exitInfo.getTitle() != -1) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    action.getCode(), exitInfo, 2);
            // Back presses and outside taps cannot close the dialog, so the user must pick a
            // button.
            dialog.setCancelable(false);
            dialog.setListener(exitListener);
            dialog.show(activity.getSupportFragmentManager(), "ExitDialog");
        }
    }
}
