/*
 * Connects to the Google Play Billing Library, looks up the remove-ads in-app product, launches
 * purchases for it and handles the results. startConnection must run first. It builds
 * billingClient with this object as the purchase listener and, once setup succeeds, queries SKU
 * details through SkuDetailsHandler. launchBillingFlow then picks the matching entry from
 * skuDetailsList, and the library reports the outcome to onPurchasesUpdated. Success and a few
 * chosen error codes both end the same way: the listener is notified and the four AdStore.ads
 * slots are cleared.
 */
package app.backup;

import debug.DebugLog;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public static final String TAG = "r";
    public BillingClient billingClient;
    public List<SkuDetails> skuDetailsList;
    public final BillingListener listener;
    public String pendingData = null;
    /**
     * Product ids queried at setup; startConnection copies this list into a new ArrayList before
     * building the query.
     */
    public static List<String> removeAdsSkus = Arrays.asList("remove_the_adds");

    public void launchBillingFlow(String sku, Activity activity) {
        // skuDetailsList must be non-null by this point. If no entry matches the sku, nothing is
        // launched, and a duplicated sku would launch once per match.
        for (SkuDetails details : skuDetailsList) {
            if(details.getSku().equals(sku)) {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();

                // Launch the purchase flow through the billing client; errors reach onPurchasesUpdated
                billingClient.launchBillingFlow(activity, params);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // Code 0 is BillingResponseCode.OK. The listener call and slot clearing run before the
        // null check, so a successful result with no purchases still clears the slots.
        if (responseCode == 0) {
            listener.onBillingServiceError();
            for (int i = 0; i < 4; i++) {
                AdStore.ads[i] = null;
            }
            if(purchases == null || purchases.isEmpty()) {
                return;
            }
            for(Purchase purchase : purchases) {
                // Only unacknowledged purchases are acknowledged, and AcknowledgeCallback receives
                // each result asynchronously.
                if(!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    // Failed acknowledgements are reported like other billing errors
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeCallback(this));
                }
            }
        } else {
            handleError(responseCode);
        }
    }

    public final void handleError(int responseCode) {
        // These are FEATURE_NOT_SUPPORTED, ITEM_ALREADY_OWNED, ITEM_UNAVAILABLE and
        // DEVELOPER_ERROR. For example, 7 (already owned) gets the same handling as a completed
        // purchase, while any other code, such as 1 for a user cancel, does nothing.
        if(responseCode == -2 || responseCode == 7
                || responseCode == 4 || responseCode == 5) {
            listener.onBillingServiceError();
            for(int i = 0; i < 4; i++) {
                AdStore.ads[i] = null;
            }
        }
    }

    public BillingManager(BillingListener listener) {
        this.listener = listener;
    }

    public void startConnection(Activity context) {
        // The library requires enablePendingPurchases before build, and setListener(this) routes
        // every purchase update to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                String tag = TAG;
                String message = "setupBillingClient onBillingSetupFinished. Response code: " + result;
                DebugLog.log();

                if(result.getResponseCode() == 0) {
                    DebugLog.log();
                    BillingManager billing = BillingManager.this;
                    // Even after a successful setup, the query is sent only if the client reports
                    // ready.
                    if (!billing.billingClient.isReady()) {
                        DebugLog.log();
                    } else {
                        List<String> moreSkus = removeAdsSkus;
                        final List<String> skuList = new ArrayList<>(moreSkus);
                        SkuDetailsHandler listener = new SkuDetailsHandler(billing);
                        String type = "inapp";
                        // The type "inapp" selects one-time products rather than subscriptions.
                        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(type).build();
                        billing.billingClient.querySkuDetailsAsync(params, listener);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        };
        billingClient.startConnection(listener);
    }

    public interface BillingListener {
        void onBuyFailed(String message, String type);
        void onBillingServiceError();
    }
}
