package com.appsflyer;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the attribution and NetOpt SDK wrapper: each call is logged under the tag "l_2". */
public class l_2 {

    private static final String TAG = "l_2";

    public static void a(Activity activity) {
        Log.i(TAG, "init " + name(activity));
    }

    public static void b(Activity activity) {
        Log.i(TAG, "resume " + name(activity));
    }

    public static void c(Activity activity) {
        Log.i(TAG, "pause " + name(activity));
    }

    public static void d(Activity activity) {
        Log.i(TAG, "ads " + name(activity));
    }

    public static void a(String tag, String message, Object data) {
        Log.i(TAG, "custom event " + tag + " " + message + " " + data);
    }

    public static void a(String revenueParams) {
        Log.i(TAG, "revenue " + revenueParams);
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
