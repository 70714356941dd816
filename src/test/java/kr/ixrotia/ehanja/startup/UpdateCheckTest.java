/*
 * Exercises UpdateChecker and the splash's startup check after a granted licence. It runs against
 * AppServer, whose appVersion and appPublished fields set the app release the server announces.
 * The scenario tests call startStartupCheck several times on one licensed splash and wait for the
 * dialog each state should produce. Between calls they change the network, the proxy port, the
 * installed files and the preferences. checkerDecisions calls UpdateChecker.check directly and
 * reads its static results, noticeDialog shows a stored notice, and packFileFilter checks what
 * PackFile.filterFiles lists. Static fields changed here are reset in tearDown.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.action.DialogAction;
import app.update.PackFile;
import app.update.UpdateChecker;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.search.ServerConfig;

/** J4: the update check after the licence, each answer it gives, and the rules it decides by. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // The index task (J7, IndexInitTest) is started but its background part not run here.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @After
    public void tearDown() {
        // The server's announced release and UpdateChecker.notice outlive the test instance, so
        // they are put back before the next test.
        server.appVersion = null;
        server.appPublished = "2020-01-01 00:00:00";
        UpdateChecker.notice = null;
        AppHost.newProcess();
    }

    private File dictionary() {
        // This is where the app keeps its dictionary. Tests copy the server's built file here so
        // it counts as installed.
        return new File(app.getExternalFilesDir(null), "ejajeon.dat");
    }

    /** Nothing installed: install; no network; server down; the dictionary in place: font. */
    @Test
    public void answersWithoutTheFiles() throws Exception {
        // With no dictionary in place, the first check after the licence asks to install files.
        SplashActivity splash = AfterLicence.licensed();
        AfterLicence.dialog(splash, DialogAction.OgFileInstall);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the check end at OgNoNetwork. The original network info is
        // restored right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash.startStartupCheck();
        AfterLicence.dialog(splash, DialogAction.OgNoNetwork);
        shadowOf(cm).setActiveNetworkInfo(network);

        String port = System.getProperty("http.proxyPort");
        // Opens a port and closes it at once, then points the JVM proxy port at it. The app's
        // requests reach AppServer through the proxy settings, so now nothing is listening and the
        // check answers OgServerNotAlive.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            splash.startStartupCheck();
            AfterLicence.dialog(splash, DialogAction.OgServerNotAlive);
        } finally {
            // The port is restored in finally, so a failed assertion cannot leave later requests
            // aimed at the closed port.
            System.setProperty("http.proxyPort", port);
        }

        // With the dictionary present but no font set up, the next answer is the font install.
        Files.copy(server.getDictionary().toPath(), dictionary().toPath());
        splash.startStartupCheck();
        AfterLicence.dialog(splash, DialogAction.OgFontInstall);
    }

    /** Dictionary and font in place: a newer dictionary; nothing new goes on to the index; a newer app. */
    @Test
    public void answersWithTheFiles() throws Exception {
        Files.copy(server.getDictionary().toPath(), dictionary().toPath());
        AfterLicence.installFont(23420236);
        // The font already set up and checked, as after an earlier start.
        app.getSharedPreferences("AppInfo", 0).edit().putInt("CheckGlyph", 18)
                .putInt("UseFont", 2).putString("TypefaceName", "NotoSerifCjkKr-Light")
                .putString("DbPublished", "2000-01-01 00:00:00").putLong("DbFileSize", dictionary().length()).commit();

        // The stored DbPublished is older than the date AppServer gives its freshly built
        // dictionary, so the first check offers OgFileUpdate.
        SplashActivity splash = AfterLicence.licensed();
        AfterLicence.dialog(splash, DialogAction.OgFileUpdate);

        // The next check offers nothing new, and the start moves on to index preparation; its
        // progress text is awaited for up to 20 seconds.
        splash.startStartupCheck();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("색인 데이터를 준비하고 있습니다."), 20000));

        // A version above the installed one makes the third check end at NoticeAppUpdate.
        // appPublished keeps its default, which is well past a day old.
        server.appVersion = "9.0.0";
        splash.startStartupCheck();
        AfterLicence.dialog(splash, DialogAction.NoticeAppUpdate);
    }

    /** A newer app counts one day after it is published; the dictionary info is stored and compared. */
    @Test
    public void checkerDecisions() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        // One hour in milliseconds, as a long.
        long hour = 3600 * 1000L;
        server.appVersion = "1.0.1";
        // Published 2 hours ago, so the check completes (updated is set and url is recorded) but
        // hasUpdate stays false until the release is a day old.
        server.appPublished = format.format(new Date(System.currentTimeMillis() - 2 * hour));
        check();
        assertTrue(UpdateChecker.updated);
        assertEquals(ServerConfig.restUrl, UpdateChecker.url);
        assertFalse(UpdateChecker.hasUpdate);
        assertTrue(UpdateChecker.dbUpdated);
        // The first check sees the server's dictionary as new and stores its file_size under
        // DbFileSize.
        assertEquals(server.getDictionary().length(), app.getSharedPreferences("AppInfo", 0).getLong("DbFileSize", 0));

        // 25 hours is past the one-day mark, so hasUpdate turns true. dbUpdated is false because
        // the dictionary info stored by the previous check now matches.
        server.appPublished = format.format(new Date(System.currentTimeMillis() - 25 * hour));
        check();
        assertTrue(UpdateChecker.hasUpdate);
        assertFalse(UpdateChecker.dbUpdated);

        // A published value that is not a date leaves hasUpdate false instead of failing the
        // check.
        server.appPublished = "soon";
        check();
        assertFalse(UpdateChecker.hasUpdate);

        // 1.0.0 is not newer than the installed version, so there is no update even though it is
        // old enough.
        server.appVersion = "1.0.0";
        server.appPublished = format.format(new Date(System.currentTimeMillis() - 25 * hour));
        check();
        assertFalse(UpdateChecker.hasUpdate);

        // Version parts compare as numbers: 1.0.10 is newer than 1.0.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.9";
        server.appVersion = "1.0.10";
        check();
        assertTrue(UpdateChecker.hasUpdate);
    }

    /** The server's notice shows in its dialog, also with a date in another form and after the screen is recreated. */
    @Test
    public void noticeDialog() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The notice's date uses dots rather than the dashed form the server's dates use, and the
        // dialog must still show the body.
        UpdateChecker.notice = new JSONObject().put("n_id", "7").put("date", "2026.12.01")
                .put("title", "알림").put("body", "새 사전이 나왔습니다.");
        UpdateChecker.showNotice(screen.get());
        // Runs the main-thread work queued after showNotice, so the dialog is on screen before its
        // text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts().contains("새 사전이 나왔습니다."));

        // Recreating destroys and rebuilds the activity. The notice text must come back with the
        // restored screen.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts().contains("새 사전이 나왔습니다."));
    }

    private void check() {
        // Runs the checker with the app's real user agent and endpoints, which AppServer answers
        // through the proxy settings.
        UpdateChecker.check(app, AppConfig.USER_AGENT, ServerConfig.restUrl, ServerConfig.infoRestUrl,
                ServerConfig.downloadRestUrl);
    }

    /** What PackFile.filterFiles lists, and the checked mark that makes a dictionary an update. */
    @Test
    public void packFileFilter() throws Exception {
        File dir = app.getExternalFilesDir(null);
        File db = dictionary();
        Files.copy(server.getDictionary().toPath(), db.toPath());
        long size = db.length();
        File font = new File(dir, "font.otf");
        Files.write(font.toPath(), new byte[10]);
        // Makes the checker's dictionary size equal the local file's size, which filterFiles
        // compares against.
        UpdateChecker.dbInfo.size = size;

        UpdateChecker.dbUpdated = false;
        // With no dictionary update flagged, and both files present at the given sizes, nothing is
        // listed.
        assertEquals(0, filter(new PackFile(1, db.getPath(), size), new PackFile(2, font.getPath(), 10)).length);

        // A size mismatch, a missing file and a wrong font size are each listed. Only the
        // dictionary entry comes back checked; none.dat does not.
        PackFile[] listed = filter(new PackFile(1, db.getPath(), size + 1),
                new PackFile(1, new File(dir, "none.dat").getPath(), 9), new PackFile(2, font.getPath(), 11));
        assertEquals(3, listed.length);
        assertTrue(listed[0].isChecked());
        assertFalse(listed[1].isChecked());

        UpdateChecker.dbUpdated = true;
        // With dbUpdated set, the dictionary is listed and checked even though its size matches.
        listed = filter(new PackFile(1, db.getPath(), size));
        assertEquals(1, listed.length);
        assertTrue(listed[0].isChecked());

        // A file found intact at one check and deleted before the next is listed again.
        PackFile fontFile = new PackFile(2, font.getPath(), 10);
        // The same PackFile object is passed both times, so the second result shows that nothing
        // from the first call is remembered on it.
        assertEquals(0, filter(fontFile).length);
        assertTrue(font.delete());
        assertEquals(1, filter(fontFile).length);
    }

    private PackFile[] filter(PackFile... files) {
        return PackFile.filterFiles(app, files, "schoolr");
    }
}
