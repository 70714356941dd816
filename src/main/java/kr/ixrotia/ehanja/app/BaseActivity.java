package kr.ixrotia.ehanja.app;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity which locks the screen to portrait when the portrait_only
 * resource flag is set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // portrait_only is a resource, so its value can differ per device configuration. Other
        // devices keep the default orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
