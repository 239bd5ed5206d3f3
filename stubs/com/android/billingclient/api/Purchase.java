package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's purchase, read from its JSON (productId, orderId, purchaseToken,
 * purchaseTime). The obfuscated names are those the app's billing code calls.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean consumed;
    boolean acknowledged;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            // Unparsable JSON leaves an empty object, so each getter gives an empty string or 0,
            // where the library's constructor throws JSONException.
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public int getPurchaseState() {
        // Fixed at PURCHASED whatever the JSON holds, whereas the library reads purchaseState from
        // it.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** The order id. */
    public String c() {
        return json.optString("orderId");
    }

    /** The original JSON. */
    public String d() {
        return originalJson;
    }

    /** The signature. */
    public String j() {
        return signature;
    }

    /** The product ids. */
    public ArrayList<String> k() {
        return getSkus();
    }

    /** The purchase time. */
    public long l() {
        return json.optLong("purchaseTime");
    }

    /** Whether it was acknowledged. */
    public boolean m() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase " + originalJson;
    }
}
