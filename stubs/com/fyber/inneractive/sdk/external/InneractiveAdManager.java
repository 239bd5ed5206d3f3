package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fyber Marketplace (inneractive) SDK's entry point: no ad server here.
 * initialize keeps the app id; each call is logged under the tag "fyber". A test may set
 * {@link #failure} to fail every load with that error.
 */
public class InneractiveAdManager {

    public static String failure;

    private static String appId;

    public static void initialize(Context context, String appId) {
        Log.i("fyber", "initialize " + appId);
        InneractiveAdManager.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
