/* Stand-in for the Google Mobile Ads SDK's rewarded video: loads on the main looper, plays at once. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    mLoaded = true;
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    /**
     * Plays nothing, and opened, started, completed, rewarded and closed fire at once, where the
     * SDK waits on the video and the user.
     */
    public void show() {
        mLoaded = false;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(new RewardItem() {
        });
        mListener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
        Log.d(TAG, "paused");
    }

    public void resume(Context context) {
        Log.d(TAG, "resumed");
    }
}
