package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's product query: the ids and their type. */
public class SkuDetailsParams {

    List<String> skus;
    String type;

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Play Billing's build() throws when the type or the list is unset; this stub returns them
         * unchecked.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
