package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase flow request; a(oldSku) and b(token) name a replaced subscription. */
public class BillingFlowParams {

    SkuDetails skuDetails;

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails details) {
            params.skuDetails = details;
            return this;
        }

        /**
         * Both a and b drop their argument here.
         */
        public Builder a(String oldSku) {
            return this;
        }

        public Builder b(String token) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
