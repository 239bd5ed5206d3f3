package com.fenreria.sdk.core;

/** Stand-in for the Fenreria ad SDK's init listener (see {@link FenreRiaSdk}). */
public interface SdkInitializationListener {

    void onInitializationFinished();
}
