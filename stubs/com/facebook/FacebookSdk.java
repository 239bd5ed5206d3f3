package com.facebook;

import android.util.Log;

/** Stand-in for the Facebook SDK's debug switches: each call is logged under the tag "facebook". */
public class FacebookSdk {

    /** Debug logging on or off. */
    public static void setIsDebugEnabled(boolean enabled) {
        Log.i("facebook", "debug " + enabled);
    }

    /** Adds a logging behavior. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i("facebook", "logging " + behavior);
    }
}
