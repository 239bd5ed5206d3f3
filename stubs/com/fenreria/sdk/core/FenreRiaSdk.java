package com.fenreria.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Fenreria ad SDK's entry: no ad server here, so an init finishes on the main
 * looper, and each load (rewarded or interactive) answers loaded there. A test may set
 * {@link #failure} to make loads fail with that message, or {@link #holdLoads} to leave them
 * unanswered. Each call is logged under the tag "fenreria".
 */
public class FenreRiaSdk {

    public static String failure;
    public static boolean holdLoads;

    public static void initialize(Application app, SdkConfiguration configuration,
                                  SdkInitializationListener listener) {
        Log.i("fenreria", "initialize " + configuration.appKey);
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
