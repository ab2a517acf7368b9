/* Stand-in for the Play Billing Library's product query. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> mSkusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        /**
         * Ignores the type, which the library's builder keeps for the query.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
