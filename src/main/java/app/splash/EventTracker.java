/*
 * Forwards events, messages and exceptions to EventAnalytics and adds named timers that measure
 * elapsed milliseconds. startTimer records a start time under an event name, and a later stopTimer
 * or stopTimerWithin call for the same name logs the duration as the event count and clears the
 * entry. The timer map is shared, static and locked on itself. logEventBounded sends its event
 * only when the count falls strictly inside its range and otherwise writes an error log line.
 */
package app.splash;

import android.content.Context;
import android.util.Log;

import strings.StringDecoder;

import com.appsflyer.EventAnalytics;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Holds one start time per event name, so calling startTimer again for a name overwrites the
     * earlier start.
     */
    private static final Map<String, Long> timers = new HashMap<String, Long>();

    public static void logException(Context context, Throwable throwable) {
        EventAnalytics.logException(context, throwable);
    }

    public static long stopTimer(Context context, String eventName) {
        // 2147483 equals Integer.MAX_VALUE / 1000, so the cap matches the largest duration an int
        // can hold in milliseconds.
        return stopTimerWithin(context, eventName, 2147483);
    }

    public static void logEvent(Context context, String eventName) {
        EventAnalytics.logEvent(context, eventName);
    }

    public static void logMessage(Context context, String message) {
        EventAnalytics.logMessage(context, message);
    }

    public static void logEventWithValue(Context context, String eventName, String value) {
        EventAnalytics.logEvent(context, eventName, value);
    }

    public static void logEventWithParams(Context context, String eventName, Map<String, String> attributes) {
        EventAnalytics.logEvent(context, eventName, attributes);
    }

    public static void logEventWithParamsCount(Context context, String eventName, Map<String, String> attributes, int count) {
        EventAnalytics.logEvent(context, eventName, attributes, count);
    }

    public static void logEventBounded(Context context, String eventName, Map<String, String> attributes, int count, int maxCount) {
        // Both bounds are exclusive: with maxCount 100, a count of 99 is sent, while 0 and 100
        // only produce the error log.
        if (count > 0 && count < maxCount) {
            EventAnalytics.logEvent(context, eventName, attributes, count);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + count);
        }
    }

    public static void startTimer(Context context, String eventName) {
        synchronized (timers) {
            timers.put(eventName, System.currentTimeMillis());
        }
    }

    public static long stopTimerWithin(Context context, String eventName, int maxSeconds) {
        try {
            synchronized (timers) {
                Long startTime = timers.get(eventName);
                if (startTime != null) {
                    // The elapsed milliseconds are cast to int before they are checked and
                    // returned.
                    int duration = (int) (System.currentTimeMillis() - startTime.longValue());
                    // A duration is logged only if it is positive and its whole seconds are under
                    // maxSeconds: 1500 ms with maxSeconds 1 gives 1 < 1, which is false, so
                    // nothing is logged, yet 1500 is still returned.
                    if (duration > 0 && duration / 1000 < maxSeconds) {
                        logEventWithParamsCount(context, eventName, null, duration);
                    }
                    // The entry is removed whether or not the duration was logged, so a second
                    // stop returns 0.
                    timers.remove(eventName);
                    return duration;
                }
            }
        } catch (Exception unused) {
        }
        return 0L;
    }
}
