package com.android.billingclient.api;

/** Stand-in for Play Billing's acknowledge request. */
public class AcknowledgePurchaseParams {

    String purchaseToken;

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * Builds without a token here; Play Billing's build throws.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
