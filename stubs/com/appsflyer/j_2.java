package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the event analytics SDK's wrapper: each call is logged under the tag "j_2". */
public class j_2 {

    private static final String TAG = "j_2";

    public static void a(String appId) {
        Log.i(TAG, "setAppId " + appId);
    }

    public static void a(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void a(Context context, Throwable throwable) {
        Log.i(TAG, "exception " + throwable);
    }

    public static void a(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void b(Context context, String message) {
        Log.i(TAG, "message " + message);
    }

    public static void a(Context context, String eventName, String value) {
        Log.i(TAG, "event " + eventName + " " + value);
    }

    public static void a(Context context, String eventName, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public static void a(Context context, String eventName, Map<String, String> attributes, int count) {
        Log.i(TAG, "event " + eventName + " " + attributes + " " + count);
    }
}
