/*
 * Callback contract for rewarded video load, load failure, close and reward events.
 */
package ads;

public interface IRewardedVideo {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdFailedToLoad(int error);
    void onRewardedVideoAdClosed();
    void onRewarded();
}
