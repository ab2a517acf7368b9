/*
 * Callbacks that BillingManager invokes for purchase updates, successful setup and each
 * consumption result.
 */
package billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

public interface IBillingManager extends PurchasesUpdatedListener {
    void onBillingClientSetupFinished();
    void onConsumeFinished(Purchase purchase, int result);
}
