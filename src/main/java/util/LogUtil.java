/*
 * String.valueOf turns a null message into the text "null" before it is logged.
 */
package util;

import android.util.Log;

/** Warnings and errors to the log. */
public class LogUtil {

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
