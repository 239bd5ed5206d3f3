package com.android.billingclient.api;

/** Stand-in for Play Billing's result: a response code and a debug message. */
public class BillingResult {

    private int responseCode;
    /**
     * Always empty, since this builder has no setDebugMessage, which the library's builder has.
     */
    private String debugMessage = "";

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int code) {
            result.responseCode = code;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
