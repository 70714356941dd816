package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import app.font.FontPrefs;
import appserver.AppServer;
import file.util.FileUtils;
import kr.ixrotia.download.OgDownloadService;
import kr.ixrotia.download.ServiceHost;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;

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

    /** J5: install OK (and the mobile-data OK) -> both files written -> provider closed, check again. */
    @Test
    public void installDialogOkDownloadsDictionaryAndFont() throws Exception {
        AppServer server = AppHost.server();
        ServiceHost.connectBinds(OgDownloadService.class);
        SplashActivity splash = AfterLicence.licensedAfterRefusal().get();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgFileInstall") != null, 20000));
        int checks = server.requestsContaining("\"req-info\"").size();

        AppHost.find(R.id.btn_2Button_ok).performClick();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgDataAlert") != null, 5000));
        AppHost.find(R.id.btn_2Button_ok).performClick();

        // After the download the update check runs again; the stand-in's font lacks FontSpec's
        // length, so it offers the font again.
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgFontInstall") != null, 30000));
        assertTrue(server.requestsContaining("\"req-info\"").size() > checks);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("Download"));

        File dictionary = new File(splash.getExternalFilesDir(null), "ejajeon.dat");
        assertEquals(server.getDictionary().length(), dictionary.length());
        assertTrue(server.requestsContaining("\"req-download\"").get(1).contains("\"versionName\""));
        assertEquals(1, server.requestsContaining("GET /download?package=kr.ixrotia.ehanja&font=NotoSerifCJKkr-Light.otf").size());
        assertTrue(new File(FileUtils.getStoragePath(null), "NotoSerifCJKkr-Light.otf").length() > 0);
        assertEquals(17, FontPrefs.load(splash).checkGlyph);

        // The service ran in the foreground on its channel; at the end the fragment removed the
        // notification and stopped the service.
        NotificationManager notifications = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("download_channel"));
        assertTrue(shadowOf(ServiceHost.get(OgDownloadService.class)).isForegroundStopped());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(OgDownloadService.class.getName(), shadowOf(splash.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
