/*
 * Wraps a runtime-permission request made of a request code, the permissions and dialog labels for
 * the not-granted and never-ask-again cases. Callers check with hasAll, ask with request, and pass
 * the outcome to handleResult. That shows a non-cancelable alert whose ResultListener asks again,
 * opens the app's system settings, or finishes the activity with result 2. The data round-trips
 * through a Bundle, so openSettings can hand it to PermissionActivity and fromBundle can rebuild
 * it there.
 */
package app.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import app.action.DialogAction;
import app.dialog.AlertDialogFragment;
import app.dialog.DialogHelper;
import app.dialog.DialogLabels;
import app.dialog.NoticeDialogFragment;
import app.update.Notice;

import java.lang.ref.WeakReference;

import kr.ixrotia.app.PermissionActivity;
import kr.ixrotia.lib.R;

public class PermissionRequest {
    private PermissionData data;

    private PermissionRequest(int code, String[] permissions) {
        data = new PermissionData(code, permissions);
    }

    private PermissionRequest(Bundle bundle) {
        this.data = PermissionData.fromBundle(bundle);
    }

    public static PermissionRequest fromBundle(Bundle bundle) {
        return new PermissionRequest(bundle);
    }

    public static PermissionRequest of(int code, String... permissions) {
        return new PermissionRequest(code, permissions);
    }

    /**
     * An empty array returns false; otherwise a single entry that is not PERMISSION_GRANTED makes
     * the result false.
     */
    public static boolean allGranted(int[] results) {
        if (results.length >= 1) {
            for (int grant : results) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks every permission without stopping early, so one missing grant gives false and an
     * empty list gives true.
     */
    public boolean hasAll(FragmentActivity activity) {
        boolean result = true;
        for (String perm : data.permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }

        return result;
    }

    /**
     * The platform delivers the answer to the activity's onRequestPermissionsResult under
     * data.requestCode.
     */
    public void request(FragmentActivity activity) {
        ActivityCompat.requestPermissions(activity,
                data.permissions,
                data.requestCode);
    }

    /**
     * Starts PermissionActivity with the whole request packed under "requests" and waits for its
     * result under the same request code. If the activity cannot be found, nothing happens.
     */
    public void openSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, PermissionActivity.class);
            intent.putExtra("requests", data.toBundle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(intent, data.requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Builds the notice from result; confirming it opens PermissionActivity through openSettings.
     * Returns quietly when the notice yields no dialog.
     */
    public void showRationale(final FragmentActivity activity, Bundle result) {
        Notice notice = Notice.fromBundle(result);
        NoticeDialogFragment dialog = notice.getDialog(activity);
        if (dialog == null) return;

        dialog.setListener(() -> openSettings(activity));
        dialog.show(activity.getSupportFragmentManager(), "permission");
    }

    public void handleResult(DialogAction action, FragmentActivity activity) {
        // Actions other than these two keep a default DialogLabels. Whatever labels are chosen, a
        // title of -1 means no dialog is shown.
        DialogLabels dialogInfo = new DialogLabels();
        switch (action) {
            case PermiResultNotgranted:
                dialogInfo = data.rationale;
                break;
            case PermiNeverAskAgain:
                dialogInfo = data.deniedInfo;
                break;
        }

        if (dialogInfo.getTitle() != -1) {
            // The action code doubles as the dialog id, which ResultListener maps back to an
            // action with DialogAction.fromId.
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(action.getCode(),
                    dialogInfo, 0);
            dialog.setCancelable(false);
            dialog.setListener(new ResultListener(activity, data.permissions, data.requestCode));
            // A new thread posts the show back to the UI thread through ShowDialogTask, so
            // handleResult returns before the dialog appears.
            new Thread(new ShowDialogTask(this, activity, dialog, action)).start();
        }
    }

    /**
     * Holds what travels in the Bundle: the request code, the permissions and the not-granted
     * labels. deniedInfo is never stored; every constructor rebuilds it from fixed strings.
     */
    public static class PermissionData {
        int requestCode = -1;
        String[] permissions;

        DialogLabels rationale;
        DialogLabels deniedInfo;

        PermissionData(int code, String[] permissions) {
            this(code, permissions, new DialogLabels(R.string.permission_title,
                    R.string.permission_not_granted, R.string.permission_alert_ok, R.string.permission_close));
        }

        PermissionData(int code, String[] permissions, DialogLabels notice) {
            this.requestCode = code;
            this.permissions = permissions;
            this.rationale = notice;

            deniedInfo = new DialogLabels(R.string.permission_title,
                    R.string.permission_never_ask, R.string.permission_go_setting, R.string.permission_close);
        }

        /**
         * Keys must match those written by toBundle.
         */
        static PermissionData fromBundle(Bundle bundle) {
            return new PermissionData(bundle.getInt("request_code"),
                    bundle.getStringArray("permissions"),
                    new DialogLabels(bundle.getIntArray("result_notgranted")));
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("request_code", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("result_notgranted", rationale.toArray());
            return bundle;
        }
    }

    /**
     * Holds the activity through a WeakReference, so a dialog that outlives the activity does not
     * keep it reachable.
     */
    private static class ResultListener implements AlertDialogFragment.AlertListener {
        WeakReference<FragmentActivity> activityRef;
        String[] permissions;
        int requestCode;

        public ResultListener(FragmentActivity activity, String[] permissions, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        public void onOkClicked(int code) {
            // Not granted asks again with the same permissions and code. Never-ask-again opens
            // this app's details screen in system settings and falls back to the app-list settings
            // if that screen cannot be started; both use request code 17.
            DialogAction action = DialogAction.fromId(code);
            switch (action) {
                case PermiResultNotgranted: {
                    ActivityCompat.requestPermissions(activityRef.get(),
                            permissions,
                            requestCode);
                    break;
                }
                case PermiNeverAskAgain: {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).
                                setData(Uri.parse("package:" + activityRef.get().getPackageName()));
                        activityRef.get().startActivityForResult(intent, 17);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        activityRef.get().startActivityForResult(intent, 17);
                    }
                    break;
                }
            }
        }

        @Override
        public void onCancelClicked(int code) {
            // Cancelling either permission dialog sets result 2 and finishes the activity.
            DialogAction action = DialogAction.fromId(code);
            switch (action) {
                case PermiResultNotgranted:
                case PermiNeverAskAgain:
                    activityRef.get().setResult(2);
                    activityRef.get().finish();
                    break;
            }
        }

        /**
         * Both button callbacks dismiss the dialog first, then route its id to the ok or cancel
         * handler.
         */
        @Override
        public void onPositiveClicked(DialogInterface dialog, int dialogId) {
            DialogHelper.dismissSafely(dialog);
            onOkClicked(dialogId);
        }

        @Override
        public void onNegativeClicked(DialogInterface dialog, int dialogId) {
            DialogHelper.dismissSafely(dialog);
            onCancelClicked(dialogId);
        }
    }
};
