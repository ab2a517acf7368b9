/* Stand-in for the Play Billing Library's purchase request. */
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    String mSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        /**
         * The type is ignored in this stub, unlike the Play Billing Library, whose builder keeps
         * it.
         */
        public Builder setType(String type) {
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
