package com.android.billingclient.api;

/** Stand-in for Play Billing's consume request. */
public class ConsumeParams {

    String purchaseToken;

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * No token check here; Play Billing's build throws.
         */
        public ConsumeParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
