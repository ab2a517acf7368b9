/*
 * Schedules a local notification to appear after a delay. The notification is fully built at once
 * and placed inside a broadcast intent aimed at NotificationReceiver. AlarmManager then delivers
 * that broadcast when the delay runs out, and the receiver is expected to post it. Tapping the
 * notification opens SplashActivity.
 */
package notifcations;

import activity.SplashActivity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.melviria.slots.R;

public class NotificationManager {

    private Context mContext;

    public NotificationManager(Context mContext) {
        this.mContext = mContext;
    }

    public void scheduleNotification(String title, String text, long delay, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent resultIntent = new Intent(mContext, SplashActivity.class);

        // The id is the request code, so each id gets its own PendingIntent. FLAG_CANCEL_CURRENT
        // replaces one that already exists for the same id.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, id, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();

        // Broadcast that posts the built notification when the alarm fires
        Intent notificationIntent = new Intent(mContext, NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);

        // Reusing an id cancels the earlier broadcast PendingIntent, so only the newest schedule
        // for that id still fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // elapsedRealtime counts from boot and includes sleep, which matches
        // ELAPSED_REALTIME_WAKEUP. A delay of 60000 fires one minute from now even if the device
        // sleeps, though alarms do not survive a reboot.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

}
