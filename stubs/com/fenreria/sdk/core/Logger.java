package com.fenreria.sdk.core;

import android.util.Log;

/** Stand-in for the Fenreria ad SDK's logger: writes to the device log. */
public class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
