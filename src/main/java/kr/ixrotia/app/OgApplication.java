/*
 * Tracks the latest lifecycle stage of every activity in a static map, acting as the application's
 * own ActivityLifecycleCallbacks. onCreate runs the subclass's initConfig and then initComponents,
 * registers itself for callbacks and initialises PayloadCipher. Each callback passes a fixed code
 * from 1 to 7 to recordActivityState. That method updates or creates the activity's entry and logs
 * it when enabled.
 */
package kr.ixrotia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.crypto.PayloadCipher;
import app.util.Logger;
import app.util.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * Base application that records the lifecycle state of each activity.
 * Extends from Application
 */
public abstract class OgApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Global switch for the log line in recordActivityState; off by default.
     */
    public static boolean logEnabled = false;
    /**
     * Keyed by simple class name. Two live instances of one activity class share a single entry
     * holding whichever changed last, and classes with the same simple name in different packages
     * collide.
     */
    private static Map<String, ActivityState> activityStates = new HashMap<>();

    public static class ActivityState {
        public String name;
        public int state;

        /**
         * Maps a state code to a label. For example, 3 gives Activity_Resumed, while any code
         * outside 1 to 7, such as 0, gives Activity_NotFound.
         */
        public static String stateName(int state) {
            String stateName = "Activity_NotFound";
            switch (state) {
                case 1:
                    stateName = "Activity_Created";
                    break;
                case 2:
                    stateName = "Activity_Started";
                    break;
                case 3:
                    stateName = "Activity_Resumed";
                    break;
                case 4:
                    stateName = "Activity_Paused";
                    break;
                case 5:
                    stateName = "Activity_Stopped";
                    break;
                case 6:
                    stateName = "Activity_SaveInstanceState";
                    break;
                case 7:
                    stateName = "Activity_Destroyed";
                    break;
            }
            return stateName;
        }
    }

    /**
     * Initializes the application configuration.
     */
    protected abstract void initConfig();

    /**
     * Initializes the application components.
     */
    protected abstract void initComponents();

    private void recordActivityState(Activity activity, int state) {
        String activityName = activity.getClass().getSimpleName();
        ActivityState activityState = activityStates.get(activityName);
        if (activityState != null) {
            // The existing entry is updated in place, so each class keeps one entry for the life
            // of the process; entries are never removed, even at state 7.
            activityStates.get(activityName).state = state;
        } else {
            activityState = new ActivityState();
            activityState.name = activityName;
            activityState.state = state;
            activityStates.put(activityName, activityState);
        }
        if (logEnabled) {
            Logger.log("OgApplication", activityState.name, ActivityState.stateName(activityState.state));
        }
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        recordActivityState(activity, 1);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        recordActivityState(activity, 7);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityPaused(Activity activity) {
        recordActivityState(activity, 4);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityResumed(Activity activity) {
        recordActivityState(activity, 3);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        recordActivityState(activity, 6);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityStarted(Activity activity) {
        recordActivityState(activity, 2);
    }

    /**
     * Capture status of lifecycle of {@link Activity}
     */
    @Override
    public void onActivityStopped(Activity activity) {
        recordActivityState(activity, 5);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig();
        initComponents();
        registerActivityLifecycleCallbacks(this);
        // Both identifiers come from ResourceLookup.getIdentifier by resource name and type. The
        // cipher is set up after the init hooks, so code in initConfig or initComponents runs
        // before PayloadCipher is initialised.
        PayloadCipher.init(this,
                ResourceLookup.getIdentifier(this, "schoolkuk", "string"),
                ResourceLookup.getIdentifier(this, "schoolkiv", "string"));
    }
}
