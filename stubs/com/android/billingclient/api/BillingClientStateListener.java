package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener. */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(BillingResult result);
}
