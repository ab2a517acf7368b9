/*
 * Builds the whole app in onCreate: the page is loaded into a WebView, native results go back to
 * it as DOM events through one EventDispatcher, and the page calls in through a WebAppInterface
 * that holds this activity. Remote config read at start decides whether each ad manager is
 * enabled, the cross-promo value kept in preferences and when the rate dialog appears. Billing is
 * callback driven: setup finishing queries products and consumes leftovers, a successful purchase
 * is handled and consumed, and only a successful consume tells the page the purchase succeeded.
 * The dispatcher must exist before the ad managers and the network callback, since both send
 * through it.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import ads.admob.InterstitialAdManager;
import ads.admob.RewardedVideoManager;
import billing.BillingManager;
import billing.IBillingManager;
import constants.EventConstants;
import firebase.Analytics;
import firebase.FirebaseRemoteConfiguration;
import firebase.KeyConstants;
import jsbridge.EventDispatcher;
import jsbridge.IExposedMethods;
import jsbridge.WebAppInterface;
import notifcations.NotificationManager;
import utils.JSONManager;
import utils.RateUsDialog;

/**
 * Hosts the game page in a WebView, with the bridge under the name "Android", and joins the
 * page's calls to the ad, analytics, notification and billing managers.
 */
public class SplashActivity extends Activity implements IExposedMethods, IBillingManager {

    /**
     * The only channel from native code to the page; the ad managers, the network callback and the
     * billing callbacks all send through this one instance.
     */
    private EventDispatcher mEventDispatcher;
    private InterstitialAdManager mInterstitialAdManager;
    private RewardedVideoManager mRewardedVideoManager;
    private BillingManager mBillingManager;
    private NotificationManager mNotificationManager;
    /**
     * Kept in a field so onDestroy can unregister the same callback object that was registered.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.init(this);
        FirebaseRemoteConfig remoteConfig = new FirebaseRemoteConfiguration(this).mFirebaseRemoteConfig;

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Methods the page calls on this interface run on a WebView background thread, not the UI
        // thread, which is why showToast and changeOrientation below post their work with
        // runOnUiThread.
        webView.addJavascriptInterface(new WebAppInterface(this, this, this), "Android");
        webView.loadUrl("file:///android_asset/index.html");
        setContentView(webView);
        // Created right after the WebView and before the ad managers, which take it in their
        // constructors.
        mEventDispatcher = new EventDispatcher(webView);

        // With a false flag the manager only logs and sends nothing to the page, as the
        // disabledAdManagersOnlyLog test checks.
        mInterstitialAdManager = new InterstitialAdManager(this, this,
                remoteConfig.getBoolean(KeyConstants.FIREBASE_AD_INTERSTITIAL_ENABLED), mEventDispatcher);
        mInterstitialAdManager.setup();
        mRewardedVideoManager = new RewardedVideoManager(this, this,
                remoteConfig.getBoolean(KeyConstants.FIREBASE_AD_RV_ENABLED), mEventDispatcher);
        mRewardedVideoManager.setup();
        // This activity is passed both as the Activity for purchase screens and as the
        // IBillingManager listener, so setup, purchase and consume results return to the callbacks
        // at the end of this class.
        mBillingManager = new BillingManager(this, this, this);
        mNotificationManager = new NotificationManager(this);

        // These run on a ConnectivityManager thread; that is fine because EventDispatcher.send
        // posts the script to the main looper.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.ON_ONLINE));
            }

            @Override
            public void onLost(Network network) {
                mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.ON_OFFLINE));
            }
        };
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(mNetworkCallback);

        // Launch count and cross-promo value share the "MyPref" file; the rate dialog receives the
        // same editor.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Counts every onCreate; a missing key starts from 0, so the first launch stores 1, the
        // third stores 3.
        int launchCount = pref.getInt(KeyConstants.USER_PREFERENCES_APP_LAUNCH_COUNT, 0) + 1;
        editor.putInt(KeyConstants.USER_PREFERENCES_APP_LAUNCH_COUNT, launchCount);
        editor.putString(KeyConstants.FIREBASE_CROSSPROMO, remoteConfig.getString(KeyConstants.FIREBASE_CROSSPROMO));
        // commit writes synchronously, so the new count is stored before the dialog, which holds
        // this editor, can add to it.
        editor.commit();
        // All three must hold: rating enabled remotely, not yet rated, and enough launches. With a
        // remote threshold of 3, launches 1 and 2 show nothing and launch 3 shows the dialog,
        // which keeps returning on later launches until the rated flag is set.
        if (remoteConfig.getBoolean(KeyConstants.FIREBASE_APP_RATE_ENABLED)
                && !pref.getBoolean(KeyConstants.USER_PREFERENCES_DID_APP_RATED, false)
                && launchCount >= remoteConfig.getLong(KeyConstants.FIREBASE_APP_RATE_APP_LAUNCH)) {
            new RateUsDialog(this, editor).showDialog();
        }
        // Started on every onCreate, after any rate dialog, so VIPActivity opens over this
        // activity at each launch.
        startActivity(new Intent(this, VIPActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the lifecycle to the rewarded video, whose ad SDK expects pause and resume calls.
        mRewardedVideoManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardedVideoManager.resume();
    }

    @Override
    protected void onDestroy() {
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mNetworkCallback);
        // Runs after the network callback is unregistered, so no connectivity event reaches a
        // destroyed page.
        mBillingManager.destroy();
        super.onDestroy();
    }

    /**
     * The page decides what back means, and may call exitApp.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone never closes the activity; only exitApp
        // does.
        mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.ON_BACKPRESSED));
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void loadRewardedVideo() {
        mRewardedVideoManager.prepareRewardedVideo();
    }

    @Override
    public void showRewardedVideo() {
        mRewardedVideoManager.showRewardedVideo();
    }

    /**
     * A loaded interstitial shows itself.
     */
    @Override
    public void showInterstitial() {
        mInterstitialAdManager.prepareInterstitialAd();
    }

    @Override
    public void logFirebaseEvent(String eventName, String jsonParams) {
        Analytics.logEvent(eventName, jsonParams);
    }

    @Override
    public void scheduleNotification(int id, String title, String text, int millis) {
        // The bridge passes the id first, while the manager takes it last. millis is an int, so
        // the longest delay is 2147483647 ms, about 24.8 days.
        mNotificationManager.scheduleNotification(title, text, millis, id);
    }

    @Override
    public void buyProduct(String key) {
        // Every purchase is requested as an in-app product, the type that onPurchasesUpdated later
        // consumes.
        mBillingManager.initiatePurchaseFlow(key, BillingClient.SkuType.INAPP);
    }

    /**
     * "landscape" or "portrait"; any other word leaves the orientation as it is.
     */
    @Override
    public void changeOrientation(final String orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Comparing from the literal means a null orientation matches neither branch and
                // changes nothing.
                if ("landscape".equals(orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if ("portrait".equals(orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @Override
    public void exitApp() {
        // Finishes only this activity; VIPActivity, if still open, is not touched.
        finish();
    }

    /**
     * Sends the in-app products to the page and consumes purchases left unfinished.
     */
    @Override
    public void onBillingClientSetupFinished() {
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // An OK answer sends IAB_RECEIVE with the products as a JSON array, an empty array
                // included; any other code sends IAB_UNAVAILABLE without a payload.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.IAB_RECEIVE,
                            JSONManager.getInstance().createJsonArray(skuDetailsList)));
                } else {
                    mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.IAB_UNAVAILABLE));
                }
            }
        });
        // Called right after the query is started, without waiting for its answer; leftover
        // purchases go through consume and onConsumeFinished like new ones.
        mBillingManager.consumeUnfinisedPurchases();
    }

    @Override
    public void onConsumeFinished(Purchase purchase, int result) {
        // A failed consume sends nothing, so the page gets no event for that purchase.
        if (result == BillingClient.BillingResponse.OK) {
            mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.IAB_COMPLETE,
                    JSONManager.getInstance().createJsonObject(purchase)));
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Each purchase is handled and then consumed; the page hears of success only later, in
            // onConsumeFinished.
            for (Purchase purchase : purchases) {
                mBillingManager.handlePurchase(purchase);
                mBillingManager.consumeAsync(purchase);
            }
        } else {
            // Every code other than OK, not only a user cancel, reaches the page as IAB_CANCELED.
            mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.IAB_CANCELED));
        }
    }
}
