package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.action.DialogAction;
import app.update.VersionInfo;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.search.ServerConfig;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.userdata.UserDataFile;

/**
 * Host code for the startup tests: a new process (Robolectric keeps static fields from test to test),
 * the launcher activity on a device with mounted storage the user has granted, and the step an allowed
 * licence reaches (the licence stand-in itself always refuses).
 */
final class AfterLicence {

    /** Clears the static state the app builds once per process, as a process start would. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(VersionInfo.class, "initialized", false);
        ReflectionHelpers.setStaticField(StartupChecker.class, "instance", null);
        StartupChecker.defaultFontName = "NotoSerifCjkKr-Light";
        ReflectionHelpers.setStaticField(UserDataFile.class, "instance", null);
        ReflectionHelpers.setStaticField(HanjaImageCache.class, "initialized", false);
        HanjaImageCache.loading = false;
    }

    static SplashActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(ServerConfig.storagePermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Starts the app and takes the step after an allowed licence (GAPS.md §1.8). */
    static SplashActivity licensed() {
        SplashActivity splash = start();
        splash.licenseListener.onError("google");
        return splash;
    }

    /** The dictionary in place with the info an earlier check stored for it, as after its download. */
    static File installDictionary(AppServer server) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File served = server.getDictionary();
        File dictionary = new File(app.getExternalFilesDir(null), "ejajeon.dat");
        Files.copy(served.toPath(), dictionary.toPath());
        app.getSharedPreferences("AppInfo", 0).edit().putLong("DbFileSize", served.length())
                .putString("DbPublished", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(served.lastModified()))).commit();
        return dictionary;
    }

    /** Waits for the startup dialog of this action (its fragment tag is the action's name). */
    static DialogFragment dialog(SplashActivity splash, DialogAction action) {
        assertTrue(action + " not shown", AppHost.waitFor(() -> shown(splash, action) != null, 20000));
        return shown(splash, action);
    }

    static DialogFragment shown(SplashActivity splash, DialogAction action) {
        DialogFragment d = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(action.name());
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /** The stop of a path built on TableSpecs' hidden specs: thrown there, on the way from {@code via}. */
    static void assertStopsAtTableSpecs(Throwable thrown, Class<?> via) {
        Throwable root = thrown;
        while (root.getCause() != null) root = root.getCause();
        assertTrue(String.valueOf(root), root instanceof IllegalStateException);
        assertEquals(TableSpecs.class.getName(), root.getStackTrace()[0].getClassName());
        boolean passed = false;
        for (StackTraceElement e : root.getStackTrace()) passed |= e.getClassName().startsWith(via.getName());
        assertTrue(via.getName(), passed);
    }
}
