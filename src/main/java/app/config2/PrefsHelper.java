/*
 * Static helpers around a single SharedPreferences file, opened on first use and then cached.
 * Every put commits synchronously, which is why the lint warning is suppressed. Every get returns
 * its default, and every put does nothing, when context is null. The putJson overloads print the
 * stack trace on failure and leave the JSON object unchanged.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class PrefsHelper {

    /**
     * Cached after the first open, so the file name comes from the package of the first context
     * passed in. Contexts passed later are only checked for null.
     */
    private static SharedPreferences prefs;

    public static void putBoolean2(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // commit blocks until the value is written, so the next read sees it even after a crash.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            String prefsName = context.getPackageName() + StringDecoder.decode(new byte[]{}, "");
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getInt2(Context context, String key, int defVal) {
        if (context == null) {
            return defVal;
        }
        return getPrefs(context).getInt(key, defVal);
    }

    public static float getFloat2(Context context, String key, float defVal) {
        if (context == null) {
            return defVal;
        }
        return getPrefs(context).getFloat(key, defVal);
    }

    public static long getLong2(Context context, String key, long defVal) {
        if (context == null) {
            return defVal;
        }
        return getPrefs(context).getLong(key, defVal);
    }

    public static void putInt2(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static String getString2(Context context, String key, String defVal) {
        if (context == null) {
            return defVal;
        }
        return getPrefs(context).getString(key, defVal);
    }

    public static void putFloat2(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * defVal must not be null: it is unboxed when passed to getBoolean, which throws before any
     * lookup.
     */
    public static Boolean getBoolean2(Context context, String key, Boolean defVal) {
        if (context == null) {
            return defVal;
        }
        return getPrefs(context).getBoolean(key, defVal);
    }

    public static void putLong2(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * No null check here, unlike the other methods; a null context throws.
     */
    public static boolean isDebuggable(Context context) {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static void putString2(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * JSONObject.put throws for a null key or for a NaN or infinite number. The exception is
     * caught and printed, and json is left as it was.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NaN or infinite value, such as 0.0 / 0.0, makes put throw, so nothing is added.
     */
    public static void putJson(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
