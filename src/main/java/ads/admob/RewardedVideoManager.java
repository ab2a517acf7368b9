/*
 * Wraps the Google Mobile Ads rewarded video instance, keeps an ad loading and reports its
 * lifecycle through the EventDispatcher. setup must run first: it initializes the SDK, fetches the
 * instance, attaches the listener and schedules the first load after a delay set in resources.
 * After each close or failed load, the listener schedules another load after the same delay, so
 * loading keeps cycling without any caller action. When the object is disabled, every public
 * method only logs.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melviria.slots.R;

import constants.EventConstants;

import jsbridge.EventDispatcher;

public class RewardedVideoManager  {
    public final String TAG = "RewardedVideoManager";

    private RewardedVideoAd mRewardedVideoAd;
    private Context mContext;
    private Activity mActivity;
    /**
     * Delay in milliseconds, read once from an integer resource. For example, a value of 3000
     * would wait three seconds before each scheduled load.
     */
    private final int REQUEST_VIDEO_DELAY; //millisecond
    private Boolean isEnabled;
    private EventDispatcher eventDispatcher;


    //Constructor
    public RewardedVideoManager(Activity activity, Context context, boolean enableState, EventDispatcher eventDispatcher){
        mContext = context;
        mActivity = activity;
        REQUEST_VIDEO_DELAY = mContext.getResources().getInteger(R.integer.rv_request_delay_time);
        isEnabled = enableState;
        this.eventDispatcher = eventDispatcher;
    }

    public void setup() {
        if (isEnabled) {
            MobileAds.initialize(mContext, mContext.getResources().getString(R.string.admob_app_id));

            // When enabled, prepare, show, pause and resume all use this instance, so they require
            // setup to have run first.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            setAdListener();

            // new Handler() binds to the calling thread's Looper, so setup must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareRewardedVideo();
                }
            }, REQUEST_VIDEO_DELAY);

            Log.d(TAG, "Rewarded Video Instance initialized");

        } else {
            Log.d(TAG, "Rewarded Video is not enabled");
        }
    }

    public void prepareRewardedVideo() {
        if (isEnabled) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reached from setup, from the retry callbacks and from callers. A load is
                    // requested only when no ad is ready, so an already loaded ad is kept for
                    // showing.
                    if (!mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.loadAd(mContext.getResources().getString(R.string.admob_rewarded_video_id), new AdRequest.Builder().build());
                    } else {
                        Log.d(TAG, "Rewarded Video Already Loaded");
                    }
                }
            });
        }else {
            Log.d(TAG, "Rewarded Video is not enabled");
        }
    }

    /**
     * If nothing is loaded, the call only logs. No load is triggered here, because reloading is
     * driven by the close and failure callbacks.
     */
    public void showRewardedVideo () {
        if (isEnabled) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        Log.d(TAG, "Rewarded Video is not loaded yet");
                    }
                }
            });
        }else {
            Log.d(TAG, "Rewarded Video is not enabled");
        }
    }

    /**
     * pause and resume forward the host's lifecycle to the SDK instance and, like the others, need
     * setup to have run.
     */
    public void pause () {
        if (isEnabled) {
            mRewardedVideoAd.pause(mContext);
        }else {
            Log.d(TAG, "Rewarded Video is not enabled");
        }
    }

    public void resume () {
        if (isEnabled) {
            mRewardedVideoAd.resume(mContext);
        }else {
            Log.d(TAG, "Rewarded Video is not enabled");
        }
    }

    private void setAdListener() {
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.RV_READY));
                Log.d(TAG, "LOADED");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "OPENED");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "STARTED");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The close event is sent first, then a fresh load is scheduled so that the next
                // ad can be ready after REQUEST_VIDEO_DELAY.
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.RV_CLOSED));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareRewardedVideo();
                    }
                }, REQUEST_VIDEO_DELAY);
                Log.d(TAG, "CLOSED");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Completion is reported from the reward callback, not from
                // onRewardedVideoCompleted, which only logs.
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.RV_COMPLETE));
                Log.d(TAG, "REWARDED");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "LEFT THE APP");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                eventDispatcher.send(eventDispatcher.dispatchEventGenerator(EventConstants.RV_LOAD_FAILED));
                // Codes 2 and 3 get specific log lines; other codes only send the failure event
                // before the retry.
                if (errorCode==2){
                    Log.d(TAG, "Failed to load due network error");
                }else if (errorCode==3){
                    Log.d(TAG, "Failed to load due lack of ads in inventory");
                }
                // Each failure schedules another attempt, so persistent failures retry once per
                // delay with no limit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareRewardedVideo();
                    }
                }, REQUEST_VIDEO_DELAY);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "COMPLETED");
            }
        });
    }

}
