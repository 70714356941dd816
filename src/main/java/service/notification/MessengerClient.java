/*
 * Binds to a service through Android Messenger IPC and relays its replies to a listener. create
 * builds the service intent with a bundle of notification resource ids, and bind attaches a
 * ClientConnection. Once the service connects, its Messenger is stored and a start code is sent
 * with replyTo set to a local Messenger. Replies arrive on IncomingHandler, which passes to the
 * listener only the codes listed in messageWhats. The bound flag, serviceMessenger and connection
 * are shared by bind, unbind and stop, so unbind or stop act only on what bind set up on the same
 * instance.
 */
package service.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.ResourceLookup;

import kr.ixrotia.app.RunningServiceChecker;

import kr.ixrotia.download.OgDownloadService;

@SuppressWarnings("unused")
public class MessengerClient {
    public interface ClientListener {
        void onConnected();
        void onMessage(Message message);
    }

    /**
     * Set as soon as bindService is requested, before onServiceConnected runs, so it reports that
     * a binding was asked for, not that the service can be reached.
     */
    boolean bound = false;

    Messenger replyMessenger = null;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; sendMessage drops every
     * message while it is null.
     */
    Messenger serviceMessenger = null;

    ClientConnection connection = null;

    protected Intent intent;
    protected final Context context;
    protected ClientListener listener;

    /**
     * Codes the listener is told about; empty by default, so until setMessageWhats is called no
     * reply reaches the listener.
     */
    int[] messageWhats = new int[0];

    @SuppressWarnings("ConstantConditions")
    public static MessengerClient create(Activity activity) {
        // Every argument after the first is a resource identifier looked up by name, and the
        // notification id and the title both use the identifier of the app_name string. The
        // activity's class name becomes the notification's tap target.
        Bundle notiBundle = NotificationData.toBundle(
                activity.getClass().getName(),
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "app_name", "string"), //THis is notification Id
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "app_name", "string"), //THis is Title
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "service_noti_text", "string"), //THis is Msg
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "noti_download_small", "drawable"), //THis is Small icon
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "ic_launcher", "mipmap"), //THis is large icon
                ResourceLookup.getIdentifier(activity.getApplicationContext(), "download_noti_channel_id", "string") //THis is channel Id
        );
        Intent serviceIntent = new Intent(activity, OgDownloadService.class);
        serviceIntent.putExtra("ogNotification", notiBundle);

        // The application context is kept instead of the activity, so the client does not hold on
        // to the activity itself.
        MessengerClient client = new MessengerClient(activity.getApplicationContext(), serviceIntent);
        client.setMessageWhats(16, 11, 12, 13, 14, 15);
        return client;
    }

    public MessengerClient(Context context, Intent serviceIntent) {
        this.context = context;
        this.intent = serviceIntent;
        // The reply Handler is created here, so the client must be built on a thread with a
        // Looper; the Handler's no-argument constructor throws otherwise.
        initMessenger();
    }

    public void bind() {
        if(!bound) {
            connection = new ClientConnection();
            // BIND_AUTO_CREATE is not passed, so binding alone does not create the service;
            // tryStart is needed when it is not already running.
            context.bindService(intent, connection, Context.BIND_ADJUST_WITH_ACTIVITY);
            bound = true;
        }
    }

    public boolean tryStart() {
        final String serviceClassName = this.intent.resolveActivity(context.getPackageManager()).getClassName();
        // Short-circuits: startService is called only when the checker reports the service is not
        // running, and a non-null component from startService counts as success.
        return RunningServiceChecker.checkServiceRunning(context, serviceClassName) || context.startService(this.intent) != null;
    }

    public void stop() {
        if(this.intent == null) return;
        if(bound) {
            // Code 3 goes out while still bound; if the service is connected, unbind then also
            // sends code 2 through sendStop, so the service receives both in that order.
            sendMessage(Message.obtain(null, 3));
            unbind();
        } else {
            // Without a binding there is no channel to the service, so the notification is
            // cancelled here using the id stored in the intent's bundle.
            Bundle notiBundle = this.intent.getExtras().getBundle("ogNotification");
            NotificationData notificationData = NotificationData.fromBundle(notiBundle);

            ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(notificationData.notificationId);

        }
        // Runs in both branches, after unbinding when bound.
        context.stopService(this.intent);
    }

    /**
     * Keeps the passed array itself and returns this for chaining, as create does.
     */
    public MessengerClient setMessageWhats(int... messageWhats) {
        this.messageWhats = messageWhats;
        return this;
    }

    protected void sendStop() {
        if(bound) sendMessage(Message.obtain(null, 2));
    }

    void sendStart() {
        sendMessage(Message.obtain(null, 1));
    }

    public void sendMessage(Message message) {
        if(serviceMessenger != null) {
            try {
                // replyTo lets the service answer to IncomingHandler; a RemoteException, such as
                // when the service process has died, drops the message silently.
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException ignored) {}
        }
    }

    public void unbind() {
        if(bound)  {
            // The stop code is sent before unbindService, while the service messenger is still
            // usable.
            if(serviceMessenger != null)sendStop();
            if(connection instanceof ServiceConnection) context.unbindService(connection);
            bound = false;
        }
    }

    public boolean isBound(){
        return this.bound;
    }

    public void setListener(ClientListener cb) {
        if (!(cb instanceof ClientListener)) {
            throw new ClassCastException("listener must implement MessengerClient.ClientListener");
        }
        this.listener = cb;
    }

    private class ClientConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // serviceMessenger must be set before sendStart, since sendMessage drops messages
            // while it is null.
            serviceMessenger = new Messenger(service);
            sendStart();
            if(listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    }

    protected void initMessenger() {
        this.replyMessenger = new Messenger(new IncomingHandler());
    }



    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            // With no listener every reply is dropped; otherwise the listener gets onMessage once
            // for each entry of messageWhats equal to message.what.
            if(listener != null) {
                for(int whatFilter : messageWhats) {
                    if(message.what == whatFilter) listener.onMessage(message);
                    else super.handleMessage(message);
                }
            }
        }
    }
}
