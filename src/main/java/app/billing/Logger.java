package app.billing;

import android.util.Log;

import app.splash.DebugLog;

/** The billing log: app.splash.DebugLog under the names the billing code calls. */
class Logger extends DebugLog {

    static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    static void info(String tag, String msg) {
        if (isEnabled()) Log.i(tag, msg);
    }

    static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    static void error(String tag, String msg) {
        if (isEnabled()) Log.e(tag, msg);
    }
}
