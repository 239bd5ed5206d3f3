package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client (no store here). It connects, gives details for every
 * product id asked, and answers every purchase as not paid (USER_CANCELED): only a test's own
 * call (setPurchase) puts a paid purchase in the store, which a purchase flow for its product
 * then returns, and which the purchase queries list until it is consumed. Answers come on the
 * main looper; each call is logged under the tag "billing".
 */
public class BillingClient {

    private static final String TAG = "billing";
    /** The purchases the store holds, each set by a test. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, and build below never checks for it or for a listener, where the
         * library's build throws without them.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: a paid purchase the store holds (null clears them all). */
    public static void setPurchase(String originalJson, String signature) {
        if (originalJson == null) {
            purchases.clear();
        } else {
            purchases.add(new Purchase(originalJson, signature));
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        handler.post(() -> {
            connected = true;
            // Setup always finishes OK and onBillingServiceDisconnected is never called, unlike a
            // real connection, which can fail.
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return connected;
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        connected = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported supported, whatever is asked.
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        Log.i(TAG, "querySkuDetails " + params.skus);
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.n();
        Log.i(TAG, "launchBillingFlow " + sku);
        handler.post(() -> {
            for (Purchase purchase : purchases) {
                if (!purchase.consumed && purchase.getSkus().contains(sku)) {
                    List<Purchase> paid = new ArrayList<>();
                    paid.add(purchase);
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), paid);
                    return;
                }
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        });
        // Returns OK even before startConnection has finished, where the library answers a client
        // that is not ready with an error code.
        return result(BillingResponseCode.OK);
    }

    private Purchase held(String token) {
        for (Purchase purchase : purchases) {
            if (!purchase.consumed && purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        Log.i(TAG, "consume " + params.purchaseToken);
        final Purchase purchase = held(params.purchaseToken);
        if (purchase != null) {
            purchase.consumed = true;
        }
        handler.post(() -> consumeListener.onConsumeResponse(result(purchase != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        Log.i(TAG, "acknowledge " + params.purchaseToken);
        final Purchase purchase = held(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result(purchase != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    /** The purchases not yet consumed. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // The type is ignored, so in-app and subscription queries list the same purchases, where
        // the library keeps them apart.
        Log.i(TAG, "queryPurchases " + skuType);
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (!purchase.consumed) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), owned);
    }

    /** Every purchase the store has had, consumed ones too. */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        // The type is ignored here too.
        Log.i(TAG, "queryPurchaseHistory " + skuType);
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseHistoryRecord(purchase.d(), purchase.j()));
        }
        handler.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }
}
