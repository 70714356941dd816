/*
 * Runs the whole first-install download through the real splash flow. After the licensed path, the
 * install dialog and the mobile-data alert are accepted. OgDownloadService then fetches the
 * dictionary by the req-download exchange and the font by GET from the test server. The update
 * check runs again and moves on to the glyph check. ServiceHost.connectBinds is called before the
 * splash starts so the app's binds to both services connect, and tearDown resets ServiceHost.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.font.FontCache;
import app.font.FontPrefs;
import appserver.AppServer;
import file.util.FileUtils;
import kr.ixrotia.download.OgDownloadService;
import kr.ixrotia.download.ServiceHost;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.glyph.GlyphCheckService;
import kr.ixrotia.ehanja.glyph.GlyphCheckTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        ServiceHost.reset();
    }

    /** J5: install OK (and the mobile-data OK) -> both files written -> provider closed, check again -> glyph check. */
    @Test
    public void installDialogOkDownloadsDictionaryAndFont() throws Exception {
        AppServer server = AppHost.server();
        ServiceHost.connectBinds(OgDownloadService.class);
        ServiceHost.connectBinds(GlyphCheckService.class);
        SplashActivity splash = AfterLicence.licensedAfterRefusal().get();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgFileInstall") != null, 20000));
        // req-info requests are counted now, so a later, higher count proves the update check ran
        // again after the download.
        int checks = server.requestsContaining("\"req-info\"").size();

        // Both dialogs use the same two-button layout, so the same id is clicked: first the
        // install OK, then the alert's OK once it shows.
        AppHost.find(R.id.btn_2Button_ok).performClick();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgDataAlert") != null, 5000));
        AppHost.find(R.id.btn_2Button_ok).performClick();

        // After the download the update check runs again, finds both files in place and goes on
        // to the glyph check, which stops at TableSpecs.
        Throwable stop = assertThrows(RuntimeException.class, () -> AppHost.waitFor(() -> false, 30000));
        AppHost.assertStopsAtTableSpecs(stop, GlyphCheckTask.class.getName());
        assertTrue(server.requestsContaining("\"req-info\"").size() > checks);
        assertNull(AfterLicence.fragment(splash, "OgFontInstall"));
        assertFalse(StartupChecker.getInstance(splash).isFontFileMissing());
        assertNotNull(FontCache.get("NotoSerifCjkKr-Light").getTypeface());
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("Download"));

        File dictionary = new File(splash.getExternalFilesDir(null), "ejajeon.dat");
        assertEquals(server.getDictionary().length(), dictionary.length());
        // get(1) needs at least two req-download requests, and the second must carry versionName.
        assertTrue(server.requestsContaining("\"req-download\"").get(1).contains("\"versionName\""));
        // Exactly one GET for the font shows it was not fetched twice.
        assertEquals(1, server.requestsContaining("GET /download?package=kr.ixrotia.ehanja&font=NotoSerifCJKkr-Light.otf").size());
        assertTrue(new File(FileUtils.getStoragePath(null), "NotoSerifCJKkr-Light.otf").length() > 0);
        assertEquals(17, FontPrefs.load(splash).checkGlyph);

        // The service ran in the foreground on its channel; at the end the fragment removed the
        // notification and stopped the service.
        NotificationManager notifications = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("download_channel"));
        assertTrue(shadowOf(ServiceHost.get(OgDownloadService.class)).isForegroundStopped());
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .noneMatch(n -> "download_channel".equals(n.getChannelId())));
        // getNextStoppedService gives the first stop recorded, which must be the download service.
        assertEquals(OgDownloadService.class.getName(), shadowOf(splash.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
