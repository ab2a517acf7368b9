/*
 * Wraps one Google Mobile Ads interstitial and reports its lifecycle as events through the
 * EventDispatcher. Calls go in order: setup initializes the SDK, sets the ad unit and attaches the
 * listener, then prepareInterstitialAd requests a load on the UI thread. When a load completes,
 * the listener sends a ready event and shows the ad at once, so preparing leads to showing as soon
 * as the ad arrives. When the object is constructed disabled, every public method only logs.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melviria.slots.R;

import constants.EventConstants;

import jsbridge.EventDispatcher;

public class InterstitialAdManager {
    private static final String TAG = "InterstitialAdManger";

    private InterstitialAd mInterstitialAd;
    private Context mContext;
    private Activity mActivity;
    private Boolean isEnabled;

    private EventDispatcher eventDispatcher;

    /**
     * enableState is fixed for the object's life. The context supplies resources and SDK
     * initialization, and the activity supplies the UI thread.
     */
    public InterstitialAdManager (Activity activity, final Context context, boolean enableState, EventDispatcher eventDispatcher) {
        mInterstitialAd = new InterstitialAd(context);
        mContext = context;
        mActivity = activity;
        isEnabled = enableState;
        this.eventDispatcher = eventDispatcher;
    }

    public void setup() {
        if(isEnabled) {
            MobileAds.initialize(mContext, mContext.getResources().getString(R.string.admob_app_id));
            mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_interstitial_id));
            setAdListener();

            Log.d(TAG, "Interstitial Instance initialized");
        } else {
            Log.d(TAG, "Interstitial is not enabled");
        }
    }

    /**
     * If an ad is already loaded, no request is made. Because showing is triggered only by the
     * load callback, nothing is shown in that case either.
     */
    public void prepareInterstitialAd() {
        if (isEnabled) {
            // runOnUiThread posts the work when called off the main thread and runs it inline
            // otherwise, so callers may use any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mInterstitialAd.isLoaded()) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        Log.d(TAG, "Interstitial Ad Loaded");
                    } else {
                        Log.d(TAG, "Interstitial Ad Already Loaded");
                    }
                }
            });
        } else {
            Log.d(TAG, "Interstitial is not enabled");
        }
    }

    /**
     * Reached only from the load callback. It checks isLoaded again and logs instead of showing
     * when no ad is ready.
     */
    private void showInterstitialAd() {
        if (isEnabled) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d(TAG, "Interstitial Ad is not loaded yet");
                    }
                }
            });
        } else {
            Log.d(TAG, "Interstitial is not enabled");
        }
    }

    private void setAdListener() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { //Interstitial Ready
                // The ready event is sent before show is requested, so listeners hear of readiness
                // first.
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.I_READY));
                showInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No retry follows a failed load; a new prepareInterstitialAd call is needed.
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.I_LOAD_FAILED));
                Log.d(TAG, "Failed To Load error Code: "+ errorCode);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.I_OPENED));
            }

            @Override
            public void onAdClosed() {
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.I_CLOSED));
            }
        });
    }
}
