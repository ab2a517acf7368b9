/*
 * Receives the alarm broadcast, reads the ready-built Notification and its id from the intent
 * extras, and posts it through the system notification service.
 */
package notifcations;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that NotificationManager scheduled, when its alarm fires.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id falls back to 0; posting again with the same id replaces the shown
        // notification.
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
