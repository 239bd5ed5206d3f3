/*
 * Each overload only writes one info line; the Context arguments are not used, and a throwable is
 * logged by its toString alone.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the event analytics SDK's wrapper: each call is logged under the tag "EventAnalytics". */
public class EventAnalytics {

    private static final String TAG = "EventAnalytics";

    public static void logMessage(String message) {
        Log.i(TAG, "message " + message);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void logException(Context context, Throwable throwable) {
        Log.i(TAG, "exception " + throwable);
    }

    public static void logEvent(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logMessage(Context context, String message) {
        Log.i(TAG, "message " + message);
    }

    public static void logEvent(Context context, String eventName, String value) {
        Log.i(TAG, "event " + eventName + " " + value);
    }

    public static void logEvent(Context context, String eventName, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public static void logEvent(Context context, String eventName, Map<String, String> attributes, int count) {
        Log.i(TAG, "event " + eventName + " " + attributes + " " + count);
    }
}
