/* Stand-in for the Google Mobile Ads SDK's interstitial: loads on the main looper, shows at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    mLoaded = true;
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows nothing, and opened and closed fire at once, where the SDK waits for the user to
     * dismiss a full-screen ad.
     */
    public void show() {
        mLoaded = false;
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
