/*
 * Typed JSON getters that never throw. Each one returns the default when the key is absent, when
 * the value cannot be read as the asked type, or when the object itself is null. Any exception
 * raised by the get call is swallowed, so the default stands for every failure. For example,
 * optInt on {"n":"abc"} with default 5 returns 5.
 */
package app.splash;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static int optInt(JSONObject obj, String key, int defaultValue) {
        try {
            // has() is checked first so that a missing key skips the exception path. A present but
            // unconvertible value still falls through to the default below.
            return obj.has(key) ? obj.getInt(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static long optLong(JSONObject obj, String key, long defaultValue) {
        try {
            return obj.has(key) ? obj.getLong(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static double optDouble(JSONObject obj, String key, double defaultValue) {
        try {
            return obj.has(key) ? obj.getDouble(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static boolean optBoolean(JSONObject obj, String key, boolean defaultValue) {
        try {
            return obj.has(key) ? obj.getBoolean(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static String optString(JSONObject obj, String key, String defaultValue) {
        try {
            return obj.has(key) ? obj.getString(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static JSONArray optJSONArray(JSONObject obj, String key, JSONArray defaultValue) {
        try {
            return obj.has(key) ? obj.getJSONArray(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static JSONObject optJSONObject(JSONObject obj, String key, JSONObject defaultValue) {
        try {
            return obj.has(key) ? obj.getJSONObject(key) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }
}
