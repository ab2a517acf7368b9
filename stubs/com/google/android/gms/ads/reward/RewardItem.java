/* Stand-in for the Google Mobile Ads SDK's reward. */
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
