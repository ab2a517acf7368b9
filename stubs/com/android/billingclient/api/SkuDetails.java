/* Stand-in for the Play Billing Library's product details. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mDescription;
    private final String mPrice;

    SkuDetails(String sku, String description, String price) {
        mSku = sku;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
