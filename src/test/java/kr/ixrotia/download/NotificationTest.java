/*
 * Runs one dictionary download end to end through MessengerClient and OgDownloadService and checks
 * the download notification's channel and each state it passes through. ServiceHost creates the
 * service when the client binds; AsyncTask background work is held in a list so the test decides
 * when the transfer runs. The main looper is then stepped so each notification update can be read
 * before the next one replaces it.
 */
package kr.ixrotia.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.search.ServerConfig;
import kr.ixrotia.ehanja.startup.SplashActivity;
import license.market.SessionIds;
import service.notification.MessengerClient;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * ServiceHost keeps its services in a static map, so they are destroyed and cleared after each
     * test.
     */
    @After
    public void tearDown() {
        ServiceHost.reset();
    }

    /**
     * J23: a download through MessengerClient and OgDownloadService: the channel exists, the
     * notification shows the start, then the progress, then the end, and goes when the client stops.
     */
    @Test
    public void downloadNotificationShownUpdatedAndRemoved() throws Exception {
        AppServer server = AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        // Has to come before bind, so the client's bind reaches the service's own binder.
        ServiceHost.connectBinds(OgDownloadService.class);
        List<Runnable> held = new ArrayList<>();
        // Background AsyncTask work is queued in held instead of running, so the transfer waits
        // until the test starts it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        DownFile file = new DownFile();
        file.url = ServerConfig.downloadRestUrl + "?package=kr.ixrotia.ehanja&version=1.0.0";
        file.destPath = new File(app.getExternalFilesDir(null), "ejajeon.dat").getPath();
        // Sets the expected size, which the progress notification must use as its maximum.
        file.length = server.getDictionary().length();
        file.agent = AppConfig.USER_AGENT;
        file.fileType = 1;
        Bundle args = DownFile.toBundles(new DownFile[] {file}, true);
        args.putBundle("licenseResponse", SessionIds.toBundle());

        // The activity is only created through buildActivity(...).get(), with no lifecycle steps,
        // and is used just as the client's context.
        MessengerClient client = MessengerClient.create(Robolectric.buildActivity(SplashActivity.class, AppHost.launchIntent()).get());
        client.setListener(new MessengerClient.ClientListener() {
            @Override
            public void onConnected() {
                // Sends request 11 with the download bundle as soon as the connection exists.
                client.sendMessage(Message.obtain(null, 11, 0, 0, args));
            }

            @Override
            public void onMessage(Message message) {
            }
        });
        assertTrue(client.tryStart());
        client.bind();
        // Idling runs the start, the bind, the connection callback and the delivery of the
        // message, so the start notification is posted by the time it returns.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notifications.getNotificationChannel("download_channel");
        assertEquals(app.getString(R.string.download_noti_channel_name), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        // The notification is posted with the id R.string.app_name.
        Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals("download_channel", shown.getChannelId());
        assertTrue(shown.tickerText.toString().endsWith(app.getString(R.string.download_msg_start)));

        // The transfer runs; its first progress tick updates the notification.
        Thread transfer = new Thread(held.get(0));
        transfer.start();
        transfer.join();
        // The transfer's updates wait on the main looper; running them one at a time, at most 20,
        // stops at the first progress update before the finish update replaces it.
        for (int i = 0; i < 20 && shadowOf(notifications).getNotification(R.string.app_name).extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 0; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        Notification progress = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals(file.length, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith(app.getString(R.string.download_title) + " : "));

        // Runs the remaining updates, ending with the finish state.
        shadowOf(Looper.getMainLooper()).idle();
        Notification finished = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals(app.getString(R.string.download_msg_finish), finished.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The finished notification carries no progress maximum, so no progress bar remains.
        assertEquals(0, finished.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // Stopping the client must remove the notification once the looper has run.
        client.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(R.string.app_name));
    }
}
