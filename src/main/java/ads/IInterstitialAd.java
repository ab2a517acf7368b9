/*
 * Callback contract for interstitial load, load failure, open and close events.
 */
package ads;

public interface IInterstitialAd {
    void onInterstitialAdClosed();
    void onInterstitialAdLoaded();
    void onInterstitialAdFailedToLoad(int error);
    void onInterstitialAdOpened();
}
