/*
 * Base for a service that keeps a foreground notification and exchanges Messages with bound
 * clients. onBind and onStartCommand both build the NotificationHelper once from the
 * ogNotification bundle in the intent, and only onStartCommand promotes the service to the
 * foreground. Subclasses supply the incoming Handler and the channel, and use broadcast to reach
 * every Messenger in clients.
 */
package service.notification;

import android.app.NotificationChannel;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class NotificationService extends Service {

    protected abstract Handler createHandler();

    protected abstract NotificationChannel createChannel(int channelId);

    protected ArrayList<Messenger> clients = new ArrayList<>();

    /**
     * createHandler runs during this class's field initialization, before subclass fields are
     * initialized, so the Handler it returns cannot rely on them.
     */
    final Messenger messenger = new Messenger(createHandler());

    protected NotificationHelper notificationHelper;

    /**
     * Set by either entry point; while it is false, onBind reads the notification bundle.
     */
    boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        if(!started) {
            // The binding intent must carry the ogNotification bundle, as MessengerClient.create
            // puts it there.
            Bundle notiBundle = intent.getExtras().getBundle("ogNotification");
            NotificationData notificationData = NotificationData.fromBundle(notiBundle);

            if (notificationHelper == null) {
                notificationHelper = new NotificationHelper(getApplicationContext(), notificationData, createChannel(notificationData.channelId));
            }
            started = true;
        }
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle notiBundle = intent.getExtras().getBundle("ogNotification");
        NotificationData notificationData = NotificationData.fromBundle(notiBundle);

        if(notificationHelper == null) {
            notificationHelper = new NotificationHelper(getApplicationContext(), notificationData, createChannel(notificationData.channelId));
        }

        // Uses the id from this intent's bundle, even when the helper was built earlier from
        // another intent.
        startForeground(notificationData.notificationId, notificationHelper.getBuilder().build());
        started = true;
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the bundle is available again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("OgService", "TASK REMOVED");
    }

    protected void broadcast(Message msg) {
        // Walks backward so that removing a client whose send failed does not shift the clients
        // not yet visited.
        for (int i=clients.size()-1; i>=0; i--) {
            try {
                clients.get(i).send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                clients.remove(i);
            }
        }
    }
}
