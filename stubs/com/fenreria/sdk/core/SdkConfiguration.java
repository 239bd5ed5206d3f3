package com.fenreria.sdk.core;

/** Stand-in for the Fenreria ad SDK's settings: the app key (the secret is taken and not kept). */
public class SdkConfiguration {

    final String appKey;

    private SdkConfiguration(Builder builder) {
        appKey = builder.appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
