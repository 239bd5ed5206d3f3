/*
 * Gates Android logging behind one static switch that starts off, so logDebug, logVerbose and
 * logError reach Log only after setEnabled(true) has been called.
 */
package app.splash;

import android.util.Log;

public class DebugLog {

    // 是否打印日志
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logDebug(final String tag, final String msg) {
        boolean logging = enabled;
        if (logging) Log.d(tag, msg);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logVerbose(final String tag, final String msg) {
        boolean logging = enabled;
        if (logging) Log.v(tag, msg);
    }

    /** Errors. */
    public static void logError(String tag, String msg) {
        // Reads the switch through isEnabled rather than the field, which gives the same result.
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }
}
