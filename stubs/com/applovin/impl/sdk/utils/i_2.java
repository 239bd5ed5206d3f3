package com.applovin.impl.sdk.utils;

import android.util.Log;

import com.applovin.impl.sdk.n_2;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin SDK's postback helpers: the endpoint's URL (on a host that never
 * resolves: nothing is sent), no query parameters, and the error log.
 */
public class i_2 {

    public static String a(String endpoint, n_2 sdk) {
        return "https://postback.invalid/" + endpoint;
    }

    public static String b(String endpoint, n_2 sdk) {
        return a(endpoint, sdk);
    }

    public static Map<String, String> e(n_2 sdk) {
        return new HashMap<>();
    }

    public static void a(int errorCode, n_2 sdk) {
        Log.e(AppLovinSdk.TAG, "postback failed: " + errorCode);
    }
}
