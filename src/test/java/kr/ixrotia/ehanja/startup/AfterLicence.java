/*
 * Shared startup-test helpers for SplashActivity under Robolectric. They bring the activity up,
 * push it past the licence step, put the dictionary and font where the startup checks look, and
 * find startup dialogs by fragment tag. launch sets storage state and permissions before building
 * the activity. licensed and licensedAfterRefusal then pass "google" to the licence listener's
 * onError, which moves the splash on. The file helpers write storage and preferences directly, so
 * tests call them before the splash starts.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.action.DialogAction;
import appserver.AppServer;
import file.util.FileUtils;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.search.ServerConfig;

/**
 * Host code for the startup tests: the launcher activity on a device with mounted storage the user
 * has granted, the step an allowed licence reaches (the licence stand-in itself always refuses), the
 * files in place, and the startup dialogs.
 */
final class AfterLicence {

    /** The launcher activity, set up on a device with mounted storage the user has granted. */
    static ActivityController<SplashActivity> launch() {
        // Storage state and permission are set before setup, so the splash sees mounted, granted
        // storage from its first lifecycle call.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(ServerConfig.storagePermissions);
        return Robolectric.buildActivity(SplashActivity.class, AppHost.launchIntent()).setup();
    }

    static SplashActivity start() {
        return launch().get();
    }

    /** Starts the app and takes the step after an allowed licence (GAPS.md §1.8). */
    static SplashActivity licensed() {
        SplashActivity splash = start();
        splash.licenseListener.onError("google");
        return splash;
    }

    /**
     * Starts the app and takes the licensed path once the stand-in has refused: its purchase dialog
     * goes, and the listener gets what an allowed licence reaches, so migration and the update check
     * follow. The controller, to close the splash and start again.
     */
    static ActivityController<SplashActivity> licensedAfterRefusal() {
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        // The purchase dialog appears only some time after launch, so the test waits up to 5
        // seconds for the LvlPurchase fragment. Once it is dismissed, no licence dialog is left
        // before the listener moves on.
        assertTrue(AppHost.waitFor(() -> fragment(splash, "LvlPurchase") != null, 5000));
        fragment(splash, "LvlPurchase").dismiss();
        splash.licenseListener.onError("google");
        return controller;
    }

    /** The dictionary in place with the info an earlier check stored for it, as after its download. */
    static File installDictionary(AppServer server) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File served = server.getDictionary();
        File dictionary = new File(app.getExternalFilesDir(null), "ejajeon.dat");
        // Without REPLACE_EXISTING the copy throws if the file already exists, so call this once
        // per process.
        Files.copy(served.toPath(), dictionary.toPath());
        // Records the served file's length and modification time as the installed dictionary's
        // info. The time is written as yyyy-MM-dd HH:mm:ss with Locale.US formatting.
        app.getSharedPreferences("AppInfo", 0).edit().putLong("DbFileSize", served.length())
                .putString("DbPublished", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(served.lastModified()))).commit();
        return dictionary;
    }

    /** The default font in storage, of this length (FontSpec's length counts as installed). */
    static void installFont(long length) throws IOException {
        File font = new File(FileUtils.getStoragePath(null), "NotoSerifCJKkr-Light.otf");
        // The storage folder may not exist yet, so it is created first.
        font.getParentFile().mkdirs();
        try (RandomAccessFile sized = new RandomAccessFile(font, "rw")) {
            // setLength sizes the file to exactly this many bytes without writing content, which
            // is enough for checks that go by length.
            sized.setLength(length);
        }
    }

    /** Waits for the startup dialog of this action (its fragment tag is the action's name). */
    static DialogFragment dialog(SplashActivity splash, DialogAction action) {
        // Waits up to 20 seconds; on failure the message names the action.
        assertTrue(action + " not shown", AppHost.waitFor(() -> shown(splash, action) != null, 20000));
        return shown(splash, action);
    }

    static DialogFragment shown(SplashActivity splash, DialogAction action) {
        DialogFragment d = fragment(splash, action.name());
        // A fragment counts only when its dialog exists and is showing, so a tag left behind after
        // dismissal is not taken as shown.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /** The splash's dialog fragment of this tag (an action's name), shown or not. */
    static DialogFragment fragment(SplashActivity splash, String tag) {
        // Returns null when no fragment carries the tag. The cast throws if that fragment is not a
        // DialogFragment.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
