package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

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
        ServiceHost.newProcess();
    }

    @After
    public void tearDown() {
        ServiceHost.reset();
    }

    /**
     * Starts the app on a device with mounted storage and the permission granted, and takes the
     * licensed path: the stand-in's refusal dialog goes, and the listener gets what an allowed
     * licence reaches (onError("google")), so migration and the update check follow.
     */
    static ActivityController<SplashActivity> startLicensed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        assertTrue(AppHost.waitFor(() -> dialog(splash, "LvlPurchase") != null, 5000));
        dialog(splash, "LvlPurchase").dismiss();
        splash.licenseListener.onError("google");
        return controller;
    }

    static DialogFragment dialog(SplashActivity splash, String action) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(action);
    }

    /** J5: install OK (and the mobile-data OK) -> both files written -> provider closed, check again. */
    @Test
    public void installDialogOkDownloadsDictionaryAndFont() throws Exception {
        AppServer server = AppHost.server();
        ServiceHost.connectBinds(OgDownloadService.class);
        SplashActivity splash = startLicensed().get();
        assertTrue(AppHost.waitFor(() -> dialog(splash, "OgFileInstall") != null, 20000));
        int checks = server.requestsContaining("\"req-info\"").size();

        AppHost.find(R.id.btn_2Button_ok).performClick();
        assertTrue(AppHost.waitFor(() -> dialog(splash, "OgDataAlert") != null, 5000));
        AppHost.find(R.id.btn_2Button_ok).performClick();

        // After the download the update check runs again; the stand-in's font lacks FontSpec's
        // length, so it offers the font again.
        assertTrue(AppHost.waitFor(() -> dialog(splash, "OgFontInstall") != null, 30000));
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
