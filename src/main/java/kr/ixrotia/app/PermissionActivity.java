/*
 * Runs a runtime permission request for its caller and reports the outcome as the activity result.
 * onCreate rebuilds a PermissionRequest from the requests bundle in the Intent. If every
 * permission is already held it returns 1 at once; otherwise the system prompt appears.
 * onRequestPermissionsResult then returns 1 on a full grant or hands the denial to the helper.
 */
package kr.ixrotia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.permission.PermissionRequest;
import app.action.DialogAction;

/**
 * Interacts with the user to obtain runtime permissions.
 */
public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    PermissionRequest helper;
    ViewGroup overlayView;

    /**
     * Finishes at once when all requested permissions are held, otherwise requests them.
     */
    private void checkPermissions() {
        // Requires Intent extras holding a requests bundle; without extras getExtras() returns
        // null and this line throws.
        helper = PermissionRequest.fromBundle(getIntent().getExtras().getBundle("requests"));
        if (helper.hasAll(this)) {
            setResult(1);
            finish();
        } else {
            helper.request(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes report 2; code 17 reports 1 only when all permissions are held
        if (requestCode != 17) {
            setResult(2);
        } else if (helper.hasAll(this)) {
            setResult(1);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(overlayView);
        }
    }

    /**
     * User decide the permission during run-time.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (PermissionRequest.allGranted(grantResults)) {
            setResult(1);
            finish();
        } else {
            // Set when any requested permission can still show a rationale, meaning the user
            // denied without choosing never to be asked again. Only when none can does the helper
            // receive PermiNeverAskAgain.
            boolean rationale = false;
            for (String perm : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    rationale = true;
                }
            }
            helper.handleResult(rationale
                    ? DialogAction.PermiResultNotgranted
                    : DialogAction.PermiNeverAskAgain, this);
        }
    }
}
