package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase history entry. */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    /**
     * Unlike Play Billing's record, which parses this JSON and throws on bad input, the stub keeps
     * both strings unread.
     */
    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
