/*
 * Builds and posts one notification from NotificationData. The constructor resolves the tap target
 * activity, prepares a builder and, on Android O and later, registers the given channel. show and
 * cancel then post or remove the notification under the stored id.
 */
package service.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

@SuppressWarnings("unused")
public class NotificationHelper extends ContextWrapper {

    public NotificationHelper(Context base, NotificationData notificationData, NotificationChannel channel) {
        super(base);

        notificationId = notificationData.notificationId;
        PendingIntent pendingIntent = null;
        try {
            // pendingIntentName must be a class name that Class.forName can load; if it is not,
            // the stack trace is printed and the notification gets no content intent.
            Intent intent = new Intent(this, Class.forName(notificationData.pendingIntentName));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        builder = notificationData.createBuilder(base);
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(channel);
        }
    }

    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    int notificationId;


    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationChannel channel) {
        // A null channel is skipped, so no channel is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                channel == null) return;

        getNotificationManager().createNotificationChannel(channel);
    }

    private NotificationManager getNotificationManager() {
        // Fetched lazily on first use and cached.
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void cancel() {
        getNotificationManager().cancel(notificationId);
    }

    public void show() {
        getNotificationManager().notify(notificationId, builder.build());
    }

    /**
     * Returns the shared builder, so changes made through it appear on the next show.
     */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }
}
