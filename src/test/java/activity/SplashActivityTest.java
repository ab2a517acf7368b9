/*
 * Robolectric tests that start SplashActivity, call it through the object registered as "Android",
 * and check the results through shadows and log output. Events sent to the page are read back from
 * EventDispatcher's log, whose messages are the exact scripts, and parsed by the events and
 * details helpers. Each start() is a fresh onCreate in the same test, so launch counts and
 * preferences build up across calls while BillingClient keeps its static products and purchases.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;

import com.android.billingclient.api.BillingClient;
import com.melviria.slots.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.admob.InterstitialAdManager;
import ads.admob.RewardedVideoManager;
import jsbridge.EventDispatcher;
import jsbridge.WebAppInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Each call runs onCreate again: the launch count rises, another VIPActivity intent is queued
     * and a new billing connection is started.
     */
    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
    }

    private static WebView webView(SplashActivity activity) {
        // The WebView is the only child of the content frame because onCreate passes it to
        // setContentView.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebAppInterface bridge(SplashActivity activity) {
        // Fetches the very object the page sees under the name "Android", so calls here follow the
        // page's path.
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }

    private static void idle() {
        // Runs the tasks already due on the main looper, such as posted scripts, without moving
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitRequestDelay(Context context) {
        // Moves the clock forward by the rewarded-video request delay, so a delayed request
        // scheduled at that point runs.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(context.getResources().getInteger(R.integer.rv_request_delay_time)));
    }

    /** The context's resources, with empty ad unit ids, which the ad stand-in fails to load. */
    private static Context withEmptyAdUnitIds(Context base) {
        // Copies the base resources' assets, metrics and configuration, changing only the two ad
        // unit strings.
        final Resources resources = new Resources(base.getAssets(), base.getResources().getDisplayMetrics(),
                base.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                boolean adUnitId = id == R.string.admob_interstitial_id || id == R.string.admob_rewarded_video_id;
                return adUnitId ? "" : super.getString(id);
            }
        };
        // Everything else comes from base, so only resource lookups see the empty ids.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** The messages logged under a tag, in order. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The names of the events sent to the page that start with the prefix, in order. */
    private static List<String> events(String prefix) {
        List<String> names = new ArrayList<>();
        for (String script : logs("EventDispatcher")) {
            // The name is the first quoted text: "document.dispatchEvent(new
            // CustomEvent('onOnline', {detail: null}));" splits on ' into three parts, and part 1
            // is "onOnline".
            String name = script.split("'")[1];
            if (name.startsWith(prefix)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The details of the events of that name sent to the page, in order. */
    private static List<String> details(String event) {
        List<String> details = new ArrayList<>();
        for (String script : logs("EventDispatcher")) {
            // Matching with the quotes avoids picking up events whose names merely contain this
            // one.
            if (script.contains("'" + event + "'")) {
                // 8 is the length of "detail: ". For "...{detail: null}));" the text between there
                // and the last "}));" is "null"; for a JSON object payload its closing brace
                // stays, since only the final "}));" is cut.
                details.add(script.substring(script.indexOf("detail: ") + 8, script.lastIndexOf("}));")));
            }
        }
        return details;
    }

    /** Rates in the dialog that the latest launch showed. */
    private static void rate(float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_dialog)).setRating(stars);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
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

        // The second string is not valid JSON; the event is still expected in the log, with an
        // empty Bundle.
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
        // An unknown word leaves the last requested orientation, portrait, in place.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void backKeyGoesToThePageAndExitAppFinishes() {
        SplashActivity activity = start();
        // Lets start-up scripts run first, so the last evaluated script afterwards is the back
        // event.
        idle();

        activity.onBackPressed();
        idle();
        assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("'onBackPressed'"));
        // Back only notifies the page and does not finish the activity.
        assertFalse(activity.isFinishing());

        bridge(activity).exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityChangesReachThePage() {
        SplashActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first registered callback is the one onCreate registered; the test calls it directly
        // rather than changing the network.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        // null is accepted because the callback ignores its Network argument.
        callback.onLost(null);
        callback.onAvailable(null);

        assertEquals(List.of("onOffline", "onOnline"), events("onO"));
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        SplashActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        bridge(activity).scheduleNotification(7, "Bonus", "Your daily bonus is ready", 60000);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The clock has not moved since scheduling, so the trigger time is exactly now plus the
        // 60000 ms delay.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        // Fires the alarm's broadcast at once instead of waiting out the minute; idle then
        // delivers it to NotificationReceiver.
        alarm.operation.send();
        idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily bonus is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification reopens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        bridge(activity).scheduleNotification(7, "Bonus", "Again", 60000);
        // Rescheduling id 7 keeps a single alarm, while a new id 8 adds a second, so alarms are
        // keyed by the notification id.
        assertEquals(1, alarms.getScheduledAlarms().size());
        bridge(activity).scheduleNotification(8, "Bonus", "Another", 60000);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void interstitialShowsItselfOnceLoaded() {
        bridge(start()).showInterstitial();
        idle();

        // After one idle the ad was loaded, opened and closed with no further call, so a loaded
        // interstitial shows itself.
        assertEquals(List.of("onInterstitialReady", "onInterstitialOpened", "onInterstitialClosed"),
                events("onInterstitial"));
    }

    @Test
    public void rewardedVideoIsRequestedAtStartAndAgainAfterItIsShown() {
        SplashActivity activity = start();
        waitRequestDelay(activity);
        assertEquals(List.of("onRewardedVideoReady"), events("onRewardedVideo"));

        bridge(activity).loadRewardedVideo();
        idle();
        // A load request while a video is already ready sends no new event.
        assertEquals(List.of("onRewardedVideoReady"), events("onRewardedVideo"));

        bridge(activity).showRewardedVideo();
        idle();
        assertEquals(List.of("onRewardedVideoReady", "onRewardedVideoCompleted", "onRewardedVideoClosed"),
                events("onRewardedVideo"));
        waitRequestDelay(activity);
        // After the shown video closes, a new request runs after one more delay and reports ready
        // as the fourth event.
        assertEquals("onRewardedVideoReady", events("onRewardedVideo").get(3));
    }

    @Test
    public void failedAdLoadsReachThePageAndTheVideoTriesAgain() {
        SplashActivity activity = start();
        Context noAdUnitIds = withEmptyAdUnitIds(activity);
        // A second dispatcher on the same WebView logs under the same tag, so events() sees what
        // these managers send.
        EventDispatcher dispatcher = new EventDispatcher(webView(activity));
        InterstitialAdManager interstitial = new InterstitialAdManager(activity, noAdUnitIds, true, dispatcher);
        interstitial.setup();
        interstitial.prepareInterstitialAd();
        new RewardedVideoManager(activity, noAdUnitIds, true, dispatcher).setup();

        idle();
        assertEquals(List.of("onInterstitialFailedLoad"), events("onInterstitial"));
        waitRequestDelay(activity);
        waitRequestDelay(activity);
        // Two delays bring two failed loads, so each failure schedules another request after the
        // delay.
        assertEquals(2, Collections.frequency(events("onRewardedVideo"), "onRewardedVideoFailedLoad"));
    }

    @Test
    public void disabledAdManagersOnlyLog() {
        SplashActivity activity = start();
        // Any send throws and fails the test, proving the disabled managers never reach the page.
        EventDispatcher noEvents = new EventDispatcher(webView(activity)) {
            @Override
            public void send(String script) {
                throw new AssertionError("sent " + script);
            }
        };
        InterstitialAdManager interstitial = new InterstitialAdManager(activity, activity, false, noEvents);
        RewardedVideoManager rewarded = new RewardedVideoManager(activity, activity, false, noEvents);

        interstitial.setup();
        interstitial.prepareInterstitialAd();
        rewarded.setup();
        rewarded.prepareRewardedVideo();
        rewarded.showRewardedVideo();
        waitRequestDelay(activity);

        assertTrue(logs("InterstitialAdManger").contains("Interstitial is not enabled"));
        assertTrue(logs("RewardedVideoManager").contains("Rewarded Video is not enabled"));
    }

    @Test
    public void pausingTheActivityPausesTheRewardedVideo() {
        // setup() runs create, start and resume, which produce the first "resumed".
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        controller.pause().resume();

        assertEquals(List.of("resumed", "paused", "resumed"), logs("RewardedVideoAd"));
    }

    @Test
    public void productsReachThePage() throws Exception {
        // Products go into BillingClient's static list before start(), so the query made when
        // setup finishes can find them.
        BillingClient.addProduct("coins_small", "A few coins", "$0.99");
        BillingClient.addProduct("coins_large", "Many coins", "$4.99");
        start();
        // Runs the posted connection callback, which starts the product query and sends the
        // product list.
        idle();

        JSONArray products = new JSONArray(details("onProductsReceive").get(0));
        assertEquals(2, products.length());
        JSONObject first = products.getJSONObject(0);
        assertEquals("coins_small", first.getString("product_id"));
        assertEquals("A few coins", first.getString("product_title"));
        assertEquals("$0.99", first.getString("product_price"));
        assertEquals("coins_large", products.getJSONObject(1).getString("product_id"));
    }

    @Test
    public void onlyAPaidPurchaseSucceedsAndItIsConsumed() {
        BillingClient.addProduct("coins_small", "A few coins", "$0.99");
        SplashActivity activity = start();
        idle();

        bridge(activity).buyProduct("coins_small");
        idle();
        // No purchase was allowed, so the billing flow reports a cancel and the page gets
        // onPurchaseCanceled.
        assertEquals(1, details("onPurchaseCanceled").size());
        start();
        idle();
        // The new launch consumes leftover purchases; none exist yet, so no success event is sent.
        assertEquals(List.of(), details("onPurchaseSuccess"));

        BillingClient.allowNextPurchase();
        bridge(activity).buyProduct("coins_small");
        idle();
        // One allowed purchase is recorded as owned, consumed, and only then reported with its
        // product id.
        assertEquals(List.of("{\"product_id\":\"coins_small\"}"), details("onPurchaseSuccess"));

        BillingClient.allowNextPurchase();
        bridge(activity).buyProduct("coins_small");
        idle();
        // The allowance is used up by each success, so a second purchase needs its own
        // allowNextPurchase.
        assertEquals(2, details("onPurchaseSuccess").size());
    }

    @Test
    public void rateDialogShowsFromTheThirdLaunchUntilRated() {
        start();
        start();
        // The first two launches stay below the launch threshold, so no dialog is shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        SplashActivity third = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Button rate = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm);
        // Confirm stays disabled until a rating is chosen.
        assertFalse(rate.isEnabled());
        // Drains the queued VIPActivity intents, so the next started activity is the one rating
        // opens.
        while (shadowOf(third).getNextStartedActivity() != null) {
        }

        rate(5);

        // Five stars send the user to the store page and log the rating.
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.melviria.slots", store.getDataString());
        assertTrue(logs("FA").contains("playstore_rating Bundle[{Rating=5.0}]"));
        start();
        // Rating set the rated flag, so the fourth launch shows no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogShowsAgainAfterLaterAndThanksForALowRating() {
        start();
        start();
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_later).performClick();
        start();
        // "Later" leaves the app unrated, so the fourth launch shows the dialog again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        rate(2);

        // Two stars show a thanks toast instead of opening the store.
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
        start();
        // A low rating still counts as rated, so the fifth launch shows no new dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void vipScreenOpensAtLaunchAndLeadsToTheStoredLink() {
        SplashActivity activity = start();
        String link = activity.getString(R.string.vip_interstitial_url);
        // The cross-promo value saved at launch equals the link resource here.
        assertEquals(link, activity.getSharedPreferences("MyPref", 0).getString("android_crosspromo_url", null));
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), vip.getComponent().getClassName());

        VIPActivity clicked = Robolectric.buildActivity(VIPActivity.class, vip).setup().get();
        clicked.findViewById(R.id.ivSplash).performClick();
        assertEquals(link, shadowOf(clicked).getNextStartedActivity().getDataString());
        // Tapping the image opens the stored link and closes the screen.
        assertTrue(clicked.isFinishing());

        VIPActivity closed = Robolectric.buildActivity(VIPActivity.class, vip).setup().get();
        closed.findViewById(R.id.ivClose).performClick();
        assertTrue(closed.isFinishing());
        // Each VIP screen logs once when shown and once for the click or close, in that order.
        assertEquals(List.of("vip_banner_shown Bundle[{}]", "vip_banner_clicked Bundle[{}]",
                "vip_banner_shown Bundle[{}]", "vip_banner_closed Bundle[{}]"), logs("FA"));
    }
}
