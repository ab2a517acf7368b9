/* Stand-in for the Play Billing Library's purchase. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only a product id and token, where the library's purchase parses its whole JSON.
 */
public class Purchase {
    private final String mSku;
    private final String mPurchaseToken;

    Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
