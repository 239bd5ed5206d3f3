package com.appsflyer;

import android.util.Log;

import app.splash.DebugLog;

/** Debug log: app.splash.DebugLog under the names its callers use. */
public class e_2 extends DebugLog {

    public static boolean a() {
        return isEnabled();
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void a(String tag, String msg) {
        logVerbose(tag, msg);
    }

    /** Errors. */
    public static void b(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }
}
