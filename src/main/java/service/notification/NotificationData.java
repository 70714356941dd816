/*
 * Carries the notification settings a client hands to the service: an activity class name plus
 * resource ids for the notification id, title, text, icons and channel. toBundle flattens them
 * into a Bundle for an intent extra, fromBundle rebuilds them, and createBuilder resolves the ids
 * against a Context.
 */
package service.notification;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

@SuppressWarnings("unused")
public class NotificationData {
    public String pendingIntentName;
    public int notificationId;
    public int titleText;
    public int contentText;
    public int smallIcon;
    public int largeIcon;
    public int channelId;

    private NotificationData(String pendingIntentName, int id, int title, int body,
                             int icSmall, int icLarge, int channelId) {
        this.pendingIntentName = pendingIntentName;
        this.notificationId = id;
        this.titleText = title;
        this.contentText = body;
        this.smallIcon = icSmall;
        this.largeIcon = icLarge;
        this.channelId = channelId;
    }

    /**
     * titleText, contentText and channelId are string resource ids, and the channel id given to
     * the builder is the text of that string; the large icon id is decoded to a Bitmap.
     */
    public NotificationCompat.Builder createBuilder(Context context) {
        return new NotificationCompat.Builder(context, context.getText(channelId).toString())
                .setContentTitle(context.getText(titleText))
                .setContentText(context.getText(contentText))
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Keys must match those written by toBundle. A missing int key reads as 0 and a missing string
     * as null, and a null bundle throws NullPointerException.
     */
    public static NotificationData fromBundle(Bundle bundle) {
        return new NotificationData(
                bundle.getString("pendingIntentName"),
                bundle.getInt("notificationId"),
                bundle.getInt("titleText"),
                bundle.getInt("contentText"),
                bundle.getInt("icSmall"),
                bundle.getInt("icLarge"),
                bundle.getInt("channelId")
        );
    }

    public static Bundle toBundle(String pendingIntentName, int id, int title, int body,
                                   int icSmall, int icLarge, int channelId) {
        Bundle bundle = new Bundle();
        // The icon keys are icSmall and icLarge, which differ from the field names.
        bundle.putString("pendingIntentName", pendingIntentName);
        bundle.putInt("notificationId", id);
        bundle.putInt("titleText", title);
        bundle.putInt("contentText", body);
        bundle.putInt("icSmall", icSmall);
        bundle.putInt("icLarge", icLarge);
        bundle.putInt("channelId", channelId);
        return bundle;
    }
}
