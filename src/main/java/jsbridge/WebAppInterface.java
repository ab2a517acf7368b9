/*
 * Gives WebView page script a set of callable methods, each marked with @JavascriptInterface so
 * JavaScript can reach it. Every method passes its arguments unchanged to the IExposedMethods
 * delegate given at construction, so all behaviour lives in that delegate. These calls arrive on a
 * WebView background thread rather than the UI thread.
 */
package jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Activity mActiviy;
    private Context mContext;
    private IExposedMethods mIExposedMethods;

    /**
     * The delegate must be non-null, or the first bridged call throws a NullPointerException.
     */
    public WebAppInterface(Activity aActivity, Context aContext, IExposedMethods aIExposedMethods) {
        mActiviy = aActivity;
        mContext = aContext;
        mIExposedMethods = aIExposedMethods;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        mIExposedMethods.showToast(toast);
    }

    @JavascriptInterface
    public void loadRewardedVideo() {
        mIExposedMethods.loadRewardedVideo();
    }

    @JavascriptInterface
    public void showRewardedVideo() {
        mIExposedMethods.showRewardedVideo();
    }

    @JavascriptInterface
    public void showInterstitial() {
        mIExposedMethods.showInterstitial();
    }

    @JavascriptInterface
    public void logFirebaseEvent(String eventName, String jsonParams) {
        mIExposedMethods.logFirebaseEvent(eventName, jsonParams);
    }

    @JavascriptInterface
    public void scheduleNotification(int id, String title, String text, int delayMillis) {
        mIExposedMethods.scheduleNotification(id, title, text, delayMillis);
    }

    @JavascriptInterface
    public void buyProduct(String key) {
        mIExposedMethods.buyProduct(key);
    }

    @JavascriptInterface
    public void changeOrientation(String orientation) {
        mIExposedMethods.changeOrientation(orientation);
    }

    @JavascriptInterface
    public void exitApp() { mIExposedMethods.exitApp(); }

}
