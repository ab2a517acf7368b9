/*
 * Wraps the Play Billing client for in-app products and gates every operation on a resource flag:
 * when billing_enabled is false, no client is built and each public method only logs. Requests
 * that need the billing service are wrapped in Runnables and passed to executeServiceRequest,
 * which runs them at once when connected, or reconnects and runs them only after a successful
 * setup. Results go back to the IBillingManager callback through onBillingClientSetupFinished,
 * onPurchasesUpdated and onConsumeFinished. The callback is also the client's purchase listener.
 * mPurchases holds purchases given to handlePurchase and is cleared when an owned-purchase query
 * succeeds. It also decides which SKUs are consumed before a new purchase flow, or consumed again
 * after a successful consumption.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melviria.slots.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager {

    public static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final Context mContext;

    /**
     * Public and mutable. It is filled only by handlePurchase, with no duplicate check, and
     * emptied by onQueryPurchasesFinished after a successful owned-purchase query.
     */
    public final List<Purchase> mPurchases = new ArrayList<>();
    private BillingClient mBillingClient;
    private final IBillingManager mBillingManager;
    /**
     * Set true only when setup reports OK, and set false when the service disconnects.
     * executeServiceRequest uses it to choose between running a request now and reconnecting
     * first.
     */
    private boolean mIsServiceConnected;

    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Holds the response code of the latest finished setup attempt, or -1 before any attempt
     * finishes. It is only compared against BILLING_UNAVAILABLE to warn the user.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Read once from resources in the constructor. When false, mBillingClient and mProductIDs stay
     * null, so every method checks it before touching them.
     */
    private Boolean isEnabled;
    private List<String> mProductIDs;
    /**
     * Create and initialize BillingManager which talks to BillingLibrary
     *
     * @param activity - it is recommend to provide an activity rather then context.
     */
    public BillingManager(Activity activity, Context context, IBillingManager billingManager) {
        isEnabled = activity.getResources().getBoolean(R.bool.billing_enabled);
        mActivity = activity;
        mContext = context;
        mBillingManager = billingManager;
        if (isEnabled) {
            // Initializes BillingClient
            mProductIDs = Arrays.asList(mActivity.getResources().getStringArray(R.array.product_ids));

            Log.d(TAG, "Creating Billing client.");
            // The callback object is also the client's purchase listener, so purchase-flow results
            // go straight to it rather than through this class.
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(mBillingManager).build();

            Log.d(TAG, "Starting setup.");
            // The callback runs only if this first setup returns OK. On any other code nothing is
            // retried until a later request goes through executeServiceRequest.
            startServiceConnection(mBillingManager::onBillingClientSetupFinished);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        if (isEnabled) {
            // The toast only warns; the method still goes on to consume and launch through
            // executeServiceRequest, which reconnects if needed.
            if (mBillingClientResponseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                Toast.makeText(mContext, "Purchases are not available, please check out internet connection.",
                        Toast.LENGTH_SHORT).show();
            }
            // Every stored purchase of the same SKU is sent for consumption before the launch
            // request, so when the service is already connected the consume calls are issued
            // first.
            for (Purchase purchase : mPurchases) {
                if (purchase.getSku().equals(skuId)) {
                    consumeAsync(purchase);
                }
            }
            // Passing null old SKUs makes this a plain purchase rather than a replacement, so the
            // launch log reports false.
            initiatePurchaseFlow(skuId, null, billingType);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }

    }

    /**
     * Start a purchase flow
     */
    private void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
                                      final String billingType) {
        if (isEnabled) {
            Runnable purchaseFlowRequest = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                            .setSku(skuId).setType(billingType).setOldSkus(oldSkus).build();
                    mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                }
            };

            executeServiceRequest(purchaseFlowRequest);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Consume owned purchases and everything found in the in-app purchase history
     */
    public void consumeUnfinisedPurchases() {
        if (isEnabled) {
            // Covers two sources. queryPurchases consumes the owned purchases, and the history
            // query below consumes every purchase it returns, so a purchase found in both gets two
            // consume requests.
            queryPurchases();
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@BillingResponse int resultCode,
                                                              List<Purchase> purchasesList) {
                            if (resultCode == BillingClient.BillingResponse.OK) {
                                Log.d(TAG, "History success: " + purchasesList);
                                for (Purchase purchase : purchasesList) {
                                    consumeAsync(purchase);
                                }
                            } else {
                                Log.d(TAG, "History result code: " + resultCode);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        if (isEnabled) {
            Log.d(TAG, "Destroying the manager.");

            // The connection is ended and the field nulled only when the client reports ready.
            // onQueryPurchasesFinished checks for null to detect this.
            if (mBillingClient != null && mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }


    /**
     * Query SKU details for the configured product IDs and pass the result to the listener.
     *
     * @param itemType Valid item type which is `inapp` for products and `subs` for subscriptions.
     */
    public void querySkuDetailsAsync(final String itemType,
                                     final SkuDetailsResponseListener listener) {
        if (isEnabled) {
            Runnable queryToExecute = new Runnable() {
                @Override
                public void run() {
                    SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                    // The SKU list is always the product IDs read from resources; itemType picks
                    // inapp or subs.
                    paramsBuilder.setSkusList(mProductIDs).setType(itemType);
                    if (paramsBuilder != null)
                        mBillingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@BillingResponse int resultCode, List<SkuDetails> skuDetailsList) {
                                // The result code and list are forwarded unchanged, failures
                                // included.
                                listener.onSkuDetailsResponse(resultCode, skuDetailsList);
                            }
                        });
                }
            };

            executeServiceRequest(queryToExecute);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Consume the product. This will ensure the purchase has been recorded and will allow the user
     * to purchase additional product.
     */
    public void consumeAsync(final Purchase purchase) {
        if (isEnabled) {
            // Generating Consume Response listener
            final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@BillingResponse int resultCode, String purchaseToken) {
                    // The callback hears every outcome, success or failure, before this listener
                    // inspects the code.
                    mBillingManager.onConsumeFinished(purchase, resultCode);
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + resultCode);

                    if (resultCode == BillingResponse.OK) {
                        // On OK, the purchase is sent for consumption again while it is still in
                        // mPurchases. This listener never removes it; only
                        // onQueryPurchasesFinished clears the list.
                        if (mPurchases.contains(purchase)) {
                            consumeAsync(purchase);
                        }
                        Log.d(TAG, "Consumption successful. Provisioning: " + purchase.getSku());
                    } else if (resultCode == BillingResponse.ITEM_NOT_OWNED) {
                        Log.d(TAG, "Product is not owned: " + resultCode);
                    } else {
                        Log.d(TAG, "Product error: " + resultCode);
                    }
                    Log.d(TAG, "End consumption flow.");
                }
            };

            // Generating Consume Response runnable. This will ensure that service is connected
            // before Consume being executed
            Runnable consumeRequest = new Runnable() {
                @Override
                public void run() {
                    // Only the token is sent; the captured purchase object is what the listener
                    // reports back.
                    mBillingClient.consumeAsync(purchase.getPurchaseToken(), onConsumeListener);
                }
            };

            executeServiceRequest(consumeRequest);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Store a verified purchase in the local purchases list.
     */
    public void handlePurchase(Purchase purchase) {
        if (isEnabled) {
            Log.d(TAG, "Got a verified purchase: " + purchase);

            // Appended as given. The same purchase passed twice is stored twice, and
            // initiatePurchaseFlow then sends it for consumption twice.
            mPurchases.add(purchase);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Query owned in-app purchases, consume them and report the result to the listener
     */
    private void queryPurchases() {
        if (isEnabled) {
            Runnable queryToExecute = new Runnable() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    // This client call is synchronous, which is why the elapsed time is measured
                    // around it.
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    Log.d(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                            + "ms");
                    if (purchasesResult.getResponseCode() == BillingResponse.OK) {
                        Log.d(TAG, "Querying result: " + purchasesResult.getPurchasesList());
                        if (!purchasesResult.getPurchasesList().isEmpty()) {
                            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                // Every owned purchase returned is sent for consumption.
                                consumeAsync(purchase);
                            }
                        }
                    } else {
                        Log.d(TAG, "queryPurchases() got an error response code: "
                                + purchasesResult.getResponseCode());
                    }


                    // Called whatever the response code is; the finishing step itself quits on a
                    // bad code.
                    onQueryPurchasesFinished(purchasesResult);
                }
            };
            executeServiceRequest(queryToExecute);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Called when queryPurchases is done.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (isEnabled) {
            // Only destroy nulls the client while billing is enabled. Either case returns early
            // and leaves mPurchases as it was.
            if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponse.OK) {
                Log.d(TAG, "Billing client was null or result code (" + result.getResponseCode()
                        + ") was bad - quitting");
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Clear the local list and report the new list of purchases to the listener
            mPurchases.clear();

            // Only code OK reaches this line, so the callback always receives OK here, and
            // mPurchases is already empty at this point.
            mBillingManager.onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        if (isEnabled) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                    // Only OK marks the service connected and runs the pending request. Any other
                    // code drops the request, and it is not retried.
                    if (billingResponseCode == BillingResponse.OK) {
                        mIsServiceConnected = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    }
                    // Stored after the request runs, so during executeOnSuccess this field still
                    // holds the previous attempt's code, or -1 on the first setup.
                    mBillingClientResponseCode = billingResponseCode;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only clears the flag; the next executeServiceRequest reconnects on demand.
                    mIsServiceConnected = false;
                }
            });
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Checks if service is connected, if not - tries to connect to a service.
     * When service is connected - runs executeOnSuccess runnable. This method is used to execute
     * the important operations, such as querying purchases, consume purchase, initiating a purchase.
     */
    private void executeServiceRequest(Runnable executeOnSuccess) {
        if (isEnabled) {
            // A null request is ignored without logging.
            if (executeOnSuccess != null) {
                // Example: after a disconnect, consumeAsync passes its runnable here and the flag
                // is false. startServiceConnection then reconnects, and the consume runs inside
                // onBillingSetupFinished once setup returns OK.
                if (mIsServiceConnected) {
                    executeOnSuccess.run();
                } else {
                    startServiceConnection(executeOnSuccess);
                }
            }
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }
}
