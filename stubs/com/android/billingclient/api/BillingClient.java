// Plain stand-in for Play Billing (com.android.billingclient:billing, SkuDetails era as in 4.0.0): no Play Store is
// reached. It connects, offers the product remove_the_adds with a price, and every purchase ends as one the user
// cancelled; only a test's own call (payNextPurchase) makes the next purchase complete. Callbacks come on the main
// thread, as the library sends them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** The one product the stand-in store offers, and its price. */
    static final String PRODUCT = "remove_the_adds";
    static final String PRICE = "$1.99";

    private static boolean nextPurchasePaid = false;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** Only a test calls this: the next launchBillingFlow ends as a completed, unacknowledged purchase. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds on the next main-loop turn, and onBillingServiceDisconnected is never
     * called here, while the real client reports a lost connection through it.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (PRODUCT.equals(sku) && "inapp".equals(params.type)) {
                found.add(new SkuDetails(sku, PRICE));
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? found : null);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            purchases = null;
        } else if (nextPurchasePaid) {
            nextPurchasePaid = false;
            result = new BillingResult(BillingResponseCode.OK);
            purchases = Collections.singletonList(
                    new Purchase(params.skuDetails.getSku() + "-token-" + System.currentTimeMillis()));
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return ready ? new BillingResult(BillingResponseCode.OK) : result;
    }

    /**
     * The token in params is never read. While the client is connected, any token, even one that
     * no purchase gave, is acknowledged with OK, whereas Play Billing acknowledges only the
     * purchase that the token names.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(code));
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here: build succeeds without it, unlike Play Billing 4.0, whose build throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
