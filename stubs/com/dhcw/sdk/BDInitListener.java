package com.dhcw.sdk;

/** Stand-in for the dhcw ad SDK's init listener (see {@link com.dhcw.sdk.manager.BDManager}). */
public interface BDInitListener {

    void onError(int code, String msg);

    void onSuccess();
}
