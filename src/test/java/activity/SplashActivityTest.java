package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jsbridge.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
    }

    private static WebView webView(SplashActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebAppInterface bridge(SplashActivity activity) {
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, in order. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The names of the events sent to the page, in order. */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (String script : logs("EventDispatcher")) {
            names.add(script.split("'")[1]);
        }
        return names;
    }

    @Test
    public void startLoadsThePageWithTheBridge() {
        SplashActivity activity = start();

        assertEquals("file:///android_asset/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        bridge(activity).showToast("hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logFirebaseEventPassesParametersAndDropsMalformedOnes() {
        WebAppInterface bridge = bridge(start());

        bridge.logFirebaseEvent("level_up", "{\"level\":3}");
        bridge.logFirebaseEvent("level_up", "{level");

        assertEquals(List.of("level_up Bundle[{level=3}]", "level_up Bundle[{}]"), logs("FA"));
    }

    @Test
    public void changeOrientationTakesLandscapeAndPortraitOnly() {
        SplashActivity activity = start();

        bridge(activity).changeOrientation("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge(activity).changeOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        bridge(activity).changeOrientation("sideways");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void backKeyGoesToThePageAndExitAppFinishes() {
        SplashActivity activity = start();

        activity.onBackPressed();
        idle();
        assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("'onBackPressed'"));
        assertFalse(activity.isFinishing());

        bridge(activity).exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityChangesReachThePage() {
        SplashActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        callback.onLost(null);
        callback.onAvailable(null);

        assertEquals(List.of("onOffline", "onOnline"), events());
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        SplashActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        bridge(activity).scheduleNotification(7, "Bonus", "Your daily bonus is ready", 60000);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        alarm.operation.send();
        idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily bonus is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        bridge(activity).scheduleNotification(7, "Bonus", "Again", 60000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        bridge(activity).scheduleNotification(8, "Bonus", "Another", 60000);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
