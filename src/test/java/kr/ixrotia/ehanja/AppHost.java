/*
 * Shared test fixture for the Robolectric tests and the launcher. It starts one local AppServer
 * per JVM and points the JVM's HTTP proxy at it. It resets the app's process-wide statics so each
 * test begins like a fresh process, and it places a dictionary file and storage grants on the
 * emulated device. It also reads back or draws the windows currently shown. The usual order is
 * server(), then newProcess(), then the device setup (grantedWithDictionary or installFiles), and
 * closeProvider() after the test. The view helpers all go through windows(), so find, texts and
 * screenshot see only shown windows, newest last.
 */
package kr.ixrotia.ehanja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.update.VersionInfo;
import appserver.AppServer;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ehanja.state.NavigationState;
import kr.ixrotia.ehanja.state.UndoState;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.userdata.UserDataFile;

/**
 * The host's part of a run, for the launcher and the tests: the server stand-in with the JVM's HTTP
 * pointed at it, a new app process, the files a download leaves, the user's answers to the system's
 * permission prompt, and what is on screen.
 */
public final class AppHost {
    /**
     * Created lazily by server() and kept for the whole JVM, so every test class shares one
     * server, one port and one temporary directory.
     */
    private static AppServer server;

    /** Starts the server stand-in once per JVM and routes the app's fixed host to it. */
    public static synchronized AppServer server() throws IOException {
        // The synchronized method and this null check set the proxy properties only once; later
        // calls return the same instance with the same port.
        if (server == null) {
            server = new AppServer(Files.createTempDirectory("appserver").toFile());
            // With http.proxyHost and http.proxyPort set, plain-http connections made through the
            // JVM go to the local server whatever host they name. The empty nonProxyHosts leaves
            // no host that bypasses it.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return server;
    }

    /**
     * A test is a new app process, but Robolectric keeps the app's statics between tests: what the
     * app builds once per process starts afresh (the singletons holding this test's storage paths,
     * the version status, the glyph cache, whose load stops at TableSpecs with its loading flag set,
     * the navigation and result states, and the UmHanja card's label).
     */
    public static void newProcess() {
        // The flags and instances are put back to their unset values by reflection because they
        // are private. A field left out here would carry the previous test's state into this one.
        ReflectionHelpers.setStaticField(VersionInfo.class, "initialized", false);
        ReflectionHelpers.setStaticField(StartupChecker.class, "instance", null);
        StartupChecker.defaultFontName = "NotoSerifCjkKr-Light";
        ReflectionHelpers.setStaticField(UserDataFile.class, "instance", null);
        ReflectionHelpers.setStaticField(HanjaImageCache.class, "initialized", false);
        // loading is reset by hand: a load that stopped part-way in an earlier test can leave it
        // true.
        HanjaImageCache.loading = false;
        // The stacks are cleared in place but the states are replaced with new objects, so tests
        // that compare by identity (assertSame on esState) see the object created here.
        EHanjaApp.natjaStack.clear();
        EHanjaApp.natjaState = new NavigationState();
        EHanjaApp.esStack.clear();
        EHanjaApp.esState = new UndoState();
        // The label is set back explicitly because a test may have changed it, and the enum
        // constant lives as long as the JVM.
        SearchCategory.UmHanja.setLabelRes(R.string.essrchlist_category_umhanja_hanja);
    }

    /** The intent the launcher starts the app with. */
    public static Intent launchIntent() {
        // Resolved from the manifest through the package manager, so this follows whichever
        // activity is marked MAIN/LAUNCHER; it is null if none is.
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** A dictionary where the app looks for it: a plain SQLite file, as the server stand-in sends. */
    public static void installDictionary(Context context) {
        // The parent directory need not exist yet on a fresh emulated device, hence mkdirs before
        // opening the file.
        File file = new File(context.getExternalFilesDir(null), "ejajeon.dat");
        file.getParentFile().mkdirs();
        // openOrCreateDatabase creates an empty SQLite file if none is there. Only the
        // android_metadata table is created, the table Android itself keeps in its databases.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)");
        db.close();
    }

    /** A new process on a device whose user has granted storage, the dictionary in place. */
    public static void grantedWithDictionary() throws IOException {
        // One call for the common setup of the granted path; server() is idempotent, so calling it
        // from every setUp costs nothing after the first time.
        server();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the application's shadow makes permission checks report
        // WRITE_EXTERNAL_STORAGE as granted without any prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installDictionary(app);
    }

    /**
     * The device after a finished download: storage mounted, the dictionary in place and the user
     * data reset from its packaged copy.
     */
    public static void installFiles(Context context) {
        // The storage state is set explicitly so storage checks report it mounted.
        // UserDataFile.getInstance() here follows newProcess() clearing the singleton, so it is
        // built with this test's context.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installDictionary(context);
        UserDataFile.getInstance().clear(context);
    }

    /** Closes the provider's database the way the app does after a download (never shut down here). */
    public static void closeProvider() {
        // The returned cursor is ignored; only the provider's handling of this URI matters. Tests
        // call this in @After.
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(UriType.uriDbFile_Downloaded.getUri(), null, null, null, null);
    }

    /**
     * The stop of a path built on TableSpecs' hidden specs: TableSpecs.getColumns threw it (at the
     * root of what was thrown), on the way through each of {@code via} (a class or Class.method).
     */
    public static void assertStopsAtTableSpecs(Throwable thrown, String... via) {
        // Walks to the innermost cause, because the exception may arrive wrapped by the layers it
        // passed through on its way out.
        Throwable root = thrown;
        while (root.getCause() != null) root = root.getCause();
        assertTrue(String.valueOf(root), root instanceof IllegalStateException);
        StackTraceElement[] trace = root.getStackTrace();
        // trace[0] is the frame that threw, so this checks the throw happened inside
        // TableSpecs.getColumns itself, not merely below it; the whole trace is the failure
        // message.
        assertEquals(Arrays.toString(trace), TableSpecs.class.getName() + ".getColumns",
                trace[0].getClassName() + "." + trace[0].getMethodName());
        // Each via entry matches a frame in one of three ways: exactly "Class.method", exactly the
        // class name, or a nested class of it. For example, "a.B" matches a frame of a.B$1.run.
        for (String step : via)
            assertTrue(step, Arrays.stream(trace).anyMatch(e -> step.equals(e.getClassName() + "." + e.getMethodName())
                    || e.getClassName().equals(step) || e.getClassName().startsWith(step + "$")));
    }

    /** Runs the main looper until the condition holds, letting worker threads go on meanwhile. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, not looper time, so worker threads get real time
        // between polls. The condition is checked at least once even for 0 ms, and once more after
        // the deadline passes before false is returned.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The 20 ms pause lets worker threads post to the main looper; an interrupt is
                // treated like a timeout.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Plays the system's permission screen for a user who grants: the activity that the app started
     * for a result gets its permissions granted and hands its result back to the caller.
     */
    public static void grantRequestedPermissions(Activity caller) {
        // Precondition: the caller has started an activity for a result. This call consumes that
        // recorded start, and it is null otherwise.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The started activity is really built and taken through setup with the same intent, so
        // its own lifecycle makes the permission request.
        Activity asking = org.robolectric.Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // null when the activity asked for no permissions; then only its result is passed back.
        if (request != null) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, in the same order as the request,
            // as the system's callback delivers them.
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // receiveResult calls the caller's onActivityResult with the request code of the recorded
        // start. The result code and data are whatever the asking activity set.
        shadowOf(caller).receiveResult(started.intent, shadowOf(asking).getResultCode(), shadowOf(asking).getResultIntent());
    }

    /**
     * Loads the class named by the intent's explicit component; the intent must name one, as a
     * launch intent does. A missing class becomes an IllegalStateException, so callers need not
     * declare the checked exception.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window views on screen, the newest last. */
    public static List<View> windows() {
        // WindowManagerGlobal lists root views in attach order, so dialogs come after the activity
        // they cover; windows not shown are dropped here.
        List<View> shown = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews())
            if (v.isShown()) shown.add(v);
        return shown;
    }

    /** The view with this id in the newest window that has one, or null. */
    public static View find(int id) {
        List<View> windows = windows();
        // Searched from the newest window back, so a dialog's button wins over a view with the
        // same id beneath it; a match that is not shown is skipped and older windows are tried.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The texts shown, window by window. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View w : windows()) collect(w, texts);
        return texts;
    }

    /**
     * Depth-first in child order; a hidden view's whole subtree is skipped, and empty texts are
     * left out.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws the windows, each newer one centred over the first, into a PNG. */
    public static void screenshot(File file) throws IOException {
        List<View> windows = windows();
        // Precondition: at least one window is shown, else get(0) throws. The bitmap takes the
        // first window's size, at least 1x1 so a zero-size view still gives a valid bitmap.
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            int save = canvas.save();
            // Centring offset: a 300x200 dialog over a 1080x1920 base is drawn at ((1080-300)/2,
            // (1920-200)/2) = (390, 860). restoreToCount undoes the translation before the next
            // window.
            canvas.translate((base.getWidth() - w.getWidth()) / 2f, (base.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
