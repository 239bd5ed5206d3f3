/*
 * Each method only writes one info line; a null activity is logged as the text null.
 */
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the attribution and NetOpt SDK wrapper: each call is logged under the tag "AdAttributionTracker". */
public class AdAttributionTracker {

    private static final String TAG = "AdAttributionTracker";

    public static void init(Activity activity) {
        Log.i(TAG, "init " + name(activity));
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + name(activity));
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + name(activity));
    }

    public static void initAds(Activity activity) {
        Log.i(TAG, "ads " + name(activity));
    }

    public static void sendCustomEvent(String tag, String message, Object data) {
        Log.i(TAG, "custom event " + tag + " " + message + " " + data);
    }

    public static void logAdRevenue(String revenueParams) {
        Log.i(TAG, "revenue " + revenueParams);
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
