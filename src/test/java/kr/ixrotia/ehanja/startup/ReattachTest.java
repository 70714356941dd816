/*
 * Starts the splash again while a service from an earlier start is still running and checks that
 * the new start takes it over. One test leaves a download running by holding the transfer's
 * AsyncTask work, then closes the dialog and destroys the activity. A second splash shows the
 * download again and cancels it, and a third start finds the idle service stopped and the update
 * check run. The other test starts the glyph-check service with no check, then checks that a new
 * splash stops it, drops its notification and opens MainActivity.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import kr.ixrotia.download.OgDownloadService;
import kr.ixrotia.download.ServiceHost;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.glyph.GlyphCheckLauncher;
import kr.ixrotia.ehanja.glyph.GlyphCheckService;

@RunWith(RobolectricTestRunner.class)
public class ReattachTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent launch = AppHost.launchIntent();

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        ServiceHost.reset();
    }

    private static String text(int id) {
        // Null when no view has the id, so waits can poll before the download fragment shows.
        TextView view = (TextView) AppHost.find(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * J3: the user closes the dialog of a running download and starts the app again: the download
     * shows again (what 16, arg1 1). Cancelled there and started once more, the idle service is
     * stopped and the chain goes on with the update check.
     */
    @Test
    public void startWhileDownloadRunsShowsItAgain() throws Exception {
        AppServer server = AppHost.server();
        ServiceHost.connectBinds(OgDownloadService.class);
        ActivityController<SplashActivity> first = AfterLicence.licensedAfterRefusal();
        SplashActivity splash = first.get();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgFileInstall") != null, 20000));
        AppHost.find(R.id.btn_2Button_ok).performClick();
        assertTrue(AppHost.waitFor(() -> AfterLicence.fragment(splash, "OgDataAlert") != null, 5000));
        List<Runnable> held = new ArrayList<>();
        // Set just before the final OK, so only work queued from then on is held, the transfer
        // among it. The held runnables are never run.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the transfer stays in progress
        AppHost.find(R.id.btn_2Button_ok).performClick();
        String cancel = splash.getString(R.string.download_btn_cancel);
        // The button reading Cancel shows the transfer is under way.
        assertTrue(AppHost.waitFor(() -> cancel.equals(text(R.id.btn_fragDownload_button)), 5000));

        // The user closes the dialog; the service goes on.
        AppHost.find(R.id.btn_fragDownload_close).performClick();
        // Destroying the activity does not stop the service, whose downloading flag stays true.
        first.pause().stop().destroy();
        assertTrue(ServiceHost.get(OgDownloadService.class).downloading);

        // Started again: the running download shows again; the user cancels it there.
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertTrue(AppHost.waitFor(() -> cancel.equals(text(R.id.btn_fragDownload_button)), 5000));
        assertEquals(splash.getString(R.string.download_msg_start), text(R.id.tv_fragDownload_message));

        // The same button cancels. The message changes, the button goes back to Start, and the
        // service stops downloading.
        AppHost.find(R.id.btn_fragDownload_button).performClick();
        assertTrue(AppHost.waitFor(() -> "내려받기를 취소하였습니다.".equals(text(R.id.tv_fragDownload_message)), 5000));
        assertEquals(splash.getString(R.string.download_btn_start), text(R.id.btn_fragDownload_button));
        assertFalse(ServiceHost.get(OgDownloadService.class).downloading);

        // The user leaves and starts again: the idle service is stopped, the update check follows.
        second.pause().stop().destroy();
        // Counted before the third start, so a higher count shows that start's update check ran.
        int checks = server.requestsContaining("\"req-info\"").size();
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(AppHost.waitFor(() -> server.requestsContaining("\"req-info\"").size() > checks, 10000));
        assertNull(third.getSupportFragmentManager().findFragmentByTag("Download"));
        // The third start stopped the idle download service, and no notifications are left.
        assertEquals(OgDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * A glyph-check service running without a check (restarted by the system with the app's start
     * intent) answers what 26 with arg1 0: the start stops it, its notification goes, MainActivity
     * follows without the licence check.
     */
    @Test
    public void startWhileIdleGlyphServiceRunsStopsItAndOpensMain() throws Exception {
        ServiceHost.connectBinds(GlyphCheckService.class);
        // tryStart from a splash that was never set up starts the service with no check running.
        // startedByApp then gives the instance the app started.
        assertTrue(GlyphCheckLauncher.createController(Robolectric.buildActivity(SplashActivity.class, launch).get()).tryStart());
        GlyphCheckService service = ServiceHost.startedByApp(GlyphCheckService.class).get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("glyph_check_channel"));
        assertEquals("glyph_check_channel", shadowOf(service).getLastForegroundNotification().getChannelId());

        // Granted by hand because this start does not go through AfterLicence.launch.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash finishes on its own after handling the service's answer, and MainActivity is
        // the next activity started.
        assertTrue(AppHost.waitFor(splash::isFinishing, 5000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(GlyphCheckService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // No notification remains under the title_glyph_check id.
        assertNull(shadowOf(notifications).getNotification(R.string.title_glyph_check));
        // No purchase fragment, so the licence check never ran.
        assertNull(AfterLicence.fragment(splash, "LvlPurchase"));
    }
}
