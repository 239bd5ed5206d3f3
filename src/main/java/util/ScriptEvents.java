package util;

import java.util.HashMap;
import java.util.Map;

import app.splash.EventTracker;
import app.util.AppState;

/** The script's events, handed to the event analytics SDK (EventTracker): with parameters, or with one value. */
public class ScriptEvents {

    public static void logEvent(String event, Map<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        EventTracker.logEventWithParams(AppState.getAppContext(), event, values);
    }

    public static void logEvent(String event, String value) {
        EventTracker.logEventWithValue(AppState.getAppContext(), event, value);
    }
}
