/*
 * Stand-in for the Play Billing Library's client, which no registry here serves: a store on this
 * device that answers unpaid. It lists no product and lets no purchase succeed until a test's own
 * call (addProduct, allowNextPurchase) says so.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sNextPurchaseSucceeds;
    private static int sTokenCount;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests: lists a product in the store. */
    public static void addProduct(String sku, String description, String price) {
        sProducts.put(sku, new SkuDetails(sku, description, price));
    }

    /** For tests: lets the next purchase of a listed product succeed. */
    public static void allowNextPurchase() {
        sNextPurchaseSucceeds = true;
    }

    /**
     * The context is ignored in this stub, while the Play Billing Library's builder needs it to
     * bind to the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * Always reports OK on the next main-looper turn in this stub; the real library can report
     * failure or a lost connection.
     */
    public void startConnection(final BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Answers synchronously inside this call in this stub, while the real library delivers the
     * result later.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.mSkusList) {
            if (sProducts.containsKey(sku)) {
                found.add(sProducts.get(sku));
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sNextPurchaseSucceeds || !sProducts.containsKey(params.mSku)) {
            mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        sNextPurchaseSucceeds = false;
        Purchase purchase = new Purchase(params.mSku, "token" + ++sTokenCount);
        sOwned.put(purchase.getPurchaseToken(), purchase);
        mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean owned = sOwned.remove(purchaseToken) != null;
        listener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(sOwned.values()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<>(sOwned.values()));
    }
}
