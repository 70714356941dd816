/*
 * Base activity whose subclasses supply setupViews and releaseViews. It adds only a helper that
 * cancels a shown notification by ID and sets the transition animations.
 */
package kr.ixrotia.app;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class NotificationActivity extends AppCompatActivity {
    public abstract void setupViews();

    public abstract void releaseViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismiss notification
     *
     * @param notificationId id used in showing Notification
     * @param enterAnim enter animation resource
     * @param exitAnim exit animation resource
     */
    public void dismissNotification(int notificationId, int enterAnim, int exitAnim) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        // This applies to the activity transition that follows startActivity or finish, so it is
        // meant to be called right after one of those.
        overridePendingTransition(enterAnim, exitAnim);
    }
}
