/*
 * Wraps a Play Billing BillingClient for one activity. It connects on construction, caches SKU
 * details by id from querySkuDetails, and launches purchase flows from that cache. Work that needs
 * the service goes through runWhenReady, which runs at once when connected and otherwise after a
 * successful setup. Each purchased item is either acknowledged, when isOwned says it is kept, or
 * consumed. On success it joins the purchases set, the listener's onPurchase fires and the
 * purchase is reported to attribution and analytics. History and refresh queries replay their
 * results through the same onPurchasesUpdated path.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import payload.Payload;
import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClientWrapper implements PurchasesUpdatedListener {

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Value of billingResponse before any setup result has arrived; isReady stays false while it
     * holds.
     */
    public final static int UNSET_CODE = -1;
    private static final String KEY_DEFAULT;

    static {
        KEY_DEFAULT = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Set to true by an OK setup callback and cleared on service disconnect. runWhenReady reads it
     * to choose between running now and starting a new connection.
     */
    private boolean connected;
    /**
     * Maps SKU id to its details and is filled only by OK querySkuDetails responses. Every read
     * and write locks on this map itself.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Purchases whose acknowledge or consume came back OK. The set is cleared each time a
     * successful history or refresh result is replayed.
     */
    private final Set<Purchase> purchases = new HashSet<>();
    /**
     * Last setup response code. launchBillingFlow refuses to start until it equals OK.
     */
    private int billingResponse = UNSET_CODE;
    /**
     * Tokens already passed to consumePurchase; the set is created lazily. Entries are never
     * removed, so a token is consumed at most once per wrapper, even if that consume failed.
     */
    private Set<String> pendingConsumes;

    /**
     * SKU ids registered by querySkuDetails, split by type. subscriptionSkus also decides isOwned
     * and hasEntitlement for SKUs whose details are not cached.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    /**
     * Hosts the purchase flow and the toast in onPurchasesUpdated, and is what getContext returns.
     */
    private final Activity activity;
    private final BillingListener listener;
    private BillingClient billingClient;

    /**
     * Receives results: onBillingResponse for every purchase update code, onPurchase for each
     * acknowledged or consumed purchase, onConsumed for each consumePurchase reply, and
     * onConnected after the constructor's first connection succeeds.
     */
    public interface BillingListener {
        void onPurchase(Purchase purchase);

        void onConsumed(String token, int responseCode);

        void onBillingResponse(int responseCode);

        void onConnected();
    }

    public interface ResponseCallback {
        public void onResponse(int responseCode);
    }

    /**
     * Builds the client with pending purchases enabled and this object as the purchase listener,
     * then connects at once. onConnected fires only if that first setup returns OK; if it does
     * not, the next runWhenReady call starts another connection.
     */
    public BillingClientWrapper(Activity activity, BillingListener listener) {
        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        this.activity = activity;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();

        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        });
    }

    /**
     * Buys a cached SKU with empty old SKU and token, so no replacement parameters are set.
     * Returns false when the SKU has no cached details or billing is not ready.
     */
    public boolean purchase(String sku) {
        return purchaseSku(sku, "", "");
    }

    /**
     * Works only if billing has been connected and there is no error.
     */
    boolean isReady() {
        // Checks the last setup code rather than connected, so a later service disconnect does not
        // turn this false.
        return billingResponse == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the cached details' k() value, or an empty string when the SKU has no cached details
     * or its entry is null.
     */
    public String getTitle(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) return detail.k();
            }
        }
        return "";
    }

    /**
     * Reads the purchase history of the given type and replays it through handleHistoryResult. The
     * one type that equals the decoded string below is skipped entirely when subscriptions are
     * unsupported.
     */
    public void queryPurchases(String skuType) {
        runWhenReady(new Runnable() {
            public void run() {
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) return;
                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> resultList = new ArrayList<>();
                                // Each history record is rebuilt as a Purchase from its JSON and
                                // signature, so the normal purchase path can acknowledge or
                                // consume it.
                                for (PurchaseHistoryRecord hist : list) {
                                    // converts
                                    resultList.add(new Purchase(hist.getOriginalJson(), hist.getSignature()));
                                }
                                Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, resultList);
                                Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + result.getPurchasesList());
                                handleHistoryResult(result);
                            } else {
                                StringDecoder.decode(new byte[]{}, "");
                                String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        } catch (Exception e) {
                            // An exception anywhere in the conversion or replay is printed and
                            // swallowed, and stops the rest of that batch.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the connection only when the client reports ready; otherwise the client and the
     * reference to it are kept. Once the reference is null, handleHistoryResult ignores results.
     */
    public void disconnect() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Same lookup as getTitle, returning the details' i() value or an empty string.
     */
    public String getDescription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) return detail.i();
            }
        }
        return "";
    }

    /**
     * Same lookup as getTitle, returning the details' m() value, which reportPurchase also uses as
     * the local amount.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.m();
                }
            }
        }
        return "";
    }

    /**
     * Queries owned purchases synchronously for one type and then, when subscriptions are
     * supported, for a second type. The second list is appended to the first only when its query
     * was OK. handleHistoryResult then ignores the combined result unless the first query was OK,
     * so a failed first query also drops the subscription purchases.
     */
    public void refreshPurchases() {
        runWhenReady(new Runnable() {
            public void run() {
                // Start time for the elapsed-millisecond values logged after each query.
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult result = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - time) + StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));

                    Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - time) + StringDecoder.decode(new byte[]{}, ""));
                    Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Appends to the first result's list in place, so the replay sees both
                        // types in one list.
                        result.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Logger.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        // no need to add.
                        Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    else {
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
                    }
                }
                handleHistoryResult(result);
            }
        });
    }

    /**
     * Returns the cached details or null; unlike the string getters, there is no empty default.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }
        return null;
    }

    private void handlePurchase(Purchase purchase) {
        Payload payload = new Payload();
        payload.name = BillingContext.userId;
        if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
            payload.value = purchase.getSkus().get(0);
        }

        Logger.debug(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.l(), purchase.getPurchaseState(), purchase.d()));
        // Only PURCHASED items go further. Pending and other states are dropped here without being
        // acknowledged, consumed or added to purchases.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        // Kept items are acknowledged and all others are consumed. Both paths add the purchase to
        // purchases, notify the listener and report it only when the call returns OK.
        if (isOwned(purchase)) {
            final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // A failed acknowledge is only logged; the purchase is not recorded and the
                    // listener hears nothing.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode() + billingResult.getDebugMessage());
                        return;
                    }
                    purchases.add(purchase);
                    listener.onPurchase(purchase);
                    Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.d());

                    // This path reports only when purchase.c() is non-empty, while the consume
                    // path reports without that check.
                    if (purchase != null && !TextUtils.isEmpty(purchase.c())) {
                        reportPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {

            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult responseCode, String outToken) {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchases.add(purchase);
                        // Qualified with the outer class because the local listener variable
                        // shadows the field.
                        BillingClientWrapper.this.listener.onPurchase(purchase);
                        Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.d());
                        // purchase completed.
                        reportPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.j() + purchase.m());
    }

    /**
     * Returns the cached details' l() value, or 0 when uncached. reportPurchase divides the same
     * value by 1e6 to get the price.
     */
    public long getPriceMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails detail = skuDetailsMap.get(sku);
                if (detail != null) {
                    return detail.l();
                }
            }
        }
        return 0;
    }

    /**
     * Every update, including replays from handleHistoryResult with a forced OK code, first passes
     * its code to the listener. An OK code with a list then processes each purchase, code 1 shows
     * a toast on the activity, and any other code is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, @Nullable List<Purchase> purchases) {
        final int rc = responseCode.getResponseCode();
        listener.onBillingResponse(rc);
        if (rc == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (rc == 1) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(activity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            // Handle any other error codes.
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + rc + responseCode.getDebugMessage());
        }
    }

    /**
     * Asks the client whether the feature named by a decoded string is supported. A non-OK code is
     * logged and gives false.
     */
    public boolean isSubscriptionSupported() {
        BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Looks up the cached details under the map lock and launches the flow while still holding the
     * lock. An uncached SKU gives false without launching.
     */
    public boolean purchaseSku(String sku, String oldSku, String purchaseToken) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) return false;
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            return launchBillingFlow(skuDetails, oldSku, purchaseToken);
        }
    }

    public Context getContext() {
        return activity;
    }

    public boolean buySku(SkuDetails skuDetails) {
        return launchBillingFlow(skuDetails, "", "");
    }

    /**
     * Replacement parameters are set only when both oldSku and purchaseToken are non-empty;
     * otherwise a plain purchase is launched. True means only that the launch returned OK, and the
     * purchase itself arrives later through onPurchasesUpdated.
     */
    public boolean launchBillingFlow(SkuDetails skuDetails, String oldSku, String purchaseToken) {
        if (!isReady()) {

            return false;
        }
        BillingFlowParams params;
        String desc = StringDecoder.decode(new byte[]{}, "") + oldSku + StringDecoder.decode(new byte[]{}, "") + purchaseToken;
        if (!TextUtils.isEmpty(oldSku) && !TextUtils.isEmpty(purchaseToken)) {
            params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).a(oldSku).b(purchaseToken).build();
        } else {
            params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        }
        int flow = billingClient.launchBillingFlow(activity, params).getResponseCode();
        return flow == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Same rule as isOwned, keyed by SKU id. Cached details decide by their q() value; an uncached
     * SKU counts when it is in subscriptionSkus or starts with a decoded prefix.
     */
    public boolean hasEntitlement(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).q(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * When not connected, each call starts a fresh connection and the runnable waits for that
     * setup. If the setup is not OK, the runnable never runs.
     */
    private void runWhenReady(Runnable runnable) {
        if (connected) runnable.run();
        else startConnection(runnable);
    }

    /**
     * Call back when the result is available
     */
    public void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsResponseListener callback) {
        // Registers the SKUs by type before any connection, so isOwned can classify them even if
        // the details query then fails.
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skuList);
        } else {
            subscriptionSkus.addAll(skuList);
        }

        runWhenReady(new Runnable() {
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                        // Only OK responses with a list update the cache, keyed by each item's
                        // n(). The caller's callback gets every response, including failures and
                        // null lists.
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            // If we successfully got skus
                            synchronized (skuDetailsMap) {
                                for (SkuDetails sku : list) {
                                    // update them all
                                    Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + sku);
                                    skuDetailsMap.put(sku.n(), sku);
                                }
                            }
                        }
                        callback.onSkuDetailsResponse(responseCode, list);
                    }
                };
                billingClient.querySkuDetailsAsync(params.build(), listener);
            }
        });
    }

    /**
     * Consumes each purchase token at most once.
     */
    public void consumePurchase(final String purchaseToken, String comment) {
        // Replies go to onConsumed with whatever token the client returns, whatever the code. A
        // failed consume is not retried, because its token stays in pendingConsumes.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult responseCode, String outToken) {
                BillingClientWrapper.this.listener.onConsumed(outToken, responseCode.getResponseCode());
            }
        };
        // The first call creates the set; later calls log a token they have already seen and
        // return without consuming it.
        if (pendingConsumes == null) {
            pendingConsumes = new HashSet<>();
        } else if (pendingConsumes.contains(purchaseToken)) {
            Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        pendingConsumes.add(purchaseToken);
        runWhenReady(new Runnable() {
            public void run() {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchaseToken);

                billingClient.consumeAsync(params.build(), listener);

            }
        });
    }

    public int getBillingResponse() {
        return billingResponse;
    }

    /**
     * @return true when the purchase is acknowledged rather than consumed
     */
    public boolean isOwned(Purchase purchase) {
        // Decides from the first SKU only, and an empty SKU list means consume. For example, a
        // first SKU in subscriptionSkus with no cached details counts as owned, so it is
        // acknowledged rather than consumed.
        synchronized (skuDetailsMap) {
            ArrayList<String> list = purchase.getSkus();
            if (list.isEmpty()) return false;
            final String sku = list.get(0);

            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).q(), StringDecoder.decode(new byte[]{}, ""));
            }

            return subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Replays a successful query: it clears purchases and passes the list to onPurchasesUpdated
     * with a fresh OK code, so each item is acknowledged or consumed again and the listener
     * receives onBillingResponse(OK). Non-OK results and a null client are only logged.
     */
    private void handleHistoryResult(Purchase.PurchasesResult result) {
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        purchases.clear();
        BillingResult.Builder responseCode = BillingResult.newBuilder();
        responseCode.setResponseCode(BillingClient.BillingResponseCode.OK);
        onPurchasesUpdated(responseCode.build(), result.getPurchasesList());
    }

    /**
     * Each call registers a new state listener. Only an OK setup marks the wrapper connected and
     * runs onReady, while every setup code, OK or not, is stored in billingResponse. A disconnect
     * clears connected but leaves billingResponse as it was.
     */
    public void startConnection(final Runnable onReady) {
        // start connecting
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                int rc = responseCode.getResponseCode();
                StringDecoder.decode(new byte[]{}, "");
                final String message = StringDecoder.decode(new byte[]{}, "") + rc;
                if (rc == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onReady != null) onReady.run();
                }
                // Stored after onReady has run, so on the first connection a runnable that checks
                // isReady, such as code reached from the constructor's onConnected call, still
                // sees UNSET_CODE.
                billingResponse = rc;
            }
        });
    }

    /**
     * Reports nothing unless the purchase has a first SKU with cached details. The price is l()
     * divided by 1e6, so an l() of 1990000 gives 1.99. The event type is one decoded string, or
     * another when comment equals a third.
     */
    private void reportPurchase(Purchase purchase, String comment) {
        if (purchase == null) {
            return;
        }
        ArrayList<String> ids = purchase.getSkus();
        if (ids.isEmpty()) {
            return;
        }
        String productId = ids.get(0);
        SkuDetails skuDetails = getSkuDetails(productId);
        if (skuDetails == null) {
            return;
        }
        String eventType = StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.equals(comment, StringDecoder.decode(new byte[]{}, "")))
            eventType = StringDecoder.decode(new byte[]{}, "");
        double price = skuDetails.l() / 1e6;
        String localAmount = skuDetails.m();
        String orderId = purchase.c();
        // Separate try blocks, so a failure in the attribution call does not stop the analytics
        // event.
        try {
            com.appsflyer.AttributionTracker.logPurchase(eventType, price, localAmount, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.appsflyer.EventAnalytics.logEvent(BillingContext.activity.getApplicationContext(), eventType,
                    skuDetails.k() + StringDecoder.decode(new byte[]{}, "") + localAmount + StringDecoder.decode(new byte[]{}, "") + skuDetails.l());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
