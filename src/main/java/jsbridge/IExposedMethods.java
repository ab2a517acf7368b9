/*
 * Declares the native actions a web page can request; WebAppInterface forwards each call unchanged
 * to an implementation of this interface.
 */
package jsbridge;

public interface IExposedMethods {
    void showToast(String message);

    void loadRewardedVideo();

    void showRewardedVideo();

    void showInterstitial();

    void logFirebaseEvent(String eventName, String jsonParams);

    void scheduleNotification(int id, String title, String text, int millis);

    void buyProduct(String key);

    void changeOrientation(String orientation);

    void exitApp();
}
