/* Stand-in for the Play Billing Library's listener of consume results. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
