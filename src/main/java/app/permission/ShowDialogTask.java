/*
 * Carries the activity, dialog and action from PermissionRequest.handleResult. run executes on the
 * worker thread started there and only posts ShowDialogRunnable to the activity's UI thread.
 */
package app.permission;

import android.support.v4.app.FragmentActivity;

import app.action.DialogAction;
import app.dialog.AlertDialogFragment;

class ShowDialogTask implements Runnable {
    final FragmentActivity activity;
    final AlertDialogFragment dialog;
    final DialogAction action;

    ShowDialogTask(PermissionRequest permissionRequest,
                   FragmentActivity activity, AlertDialogFragment dialog,
                   DialogAction action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void run() {
        // the dialog is shown on the UI thread
        activity.runOnUiThread(new ShowDialogRunnable(this));
    }

}
