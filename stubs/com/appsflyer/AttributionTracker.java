package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the attribution SDK's wrapper: each call is logged under the tag "AttributionTracker".
 * The install id is made once and kept on the device, as the SDK does.
 */
public class AttributionTracker {

    private static final String TAG = "AttributionTracker";

    /** An event. */
    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    /** A purchase. */
    public static void logPurchase(String eventType, double price, String currency, String orderId) {
        Log.i(TAG, "purchase " + eventType + " " + price + " " + currency + " " + orderId);
    }

    /** The install id. */
    public static String getInstallId() {
        Context context = AppHolder.getApplication();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    /** The app came to the foreground. */
    public static void onResume() {
        Log.i(TAG, "resume");
    }

    /** The app went to the background. */
    public static void onPause() {
        Log.i(TAG, "pause");
    }
}
