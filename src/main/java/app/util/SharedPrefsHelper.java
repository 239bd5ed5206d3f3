package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class SharedPrefsHelper {

    private static SharedPreferences prefs;

    /**
     * Saves a boolean value to shared preferences.
     *
     * @param context The context to use for accessing shared preferences.
     * @param key     The key for the boolean value to be stored.
     * @param value   The boolean value to store.
     *                If context is null, the method will do nothing.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Saves an integer value to shared preferences.
     *
     * @param context The context to use for accessing shared preferences.
     * @param key     The key for the integer value to be stored.
     * @param value   The integer value to store.
     *                If context is null, the method will do nothing.
     */
    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Retrieves the shared preferences instance for the application.
     * This method is synchronized to prevent multiple threads from accessing
     * and creating the shared preferences instance simultaneously,
     * ensuring that only one instance is created.
     * If the shared preferences have not been initialized, it fetches
     * them using the provided context and the package name suffix.
     *
     * @param context The application context to access shared preferences.
     *                Must not be null.
     * @return The shared preferences instance for the application.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }


    /**
     * Retrieves the version code of the application.
     *
     * @param context The context of the application.
     * @return The version code as an integer.
     */
    public static int getVersionCode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    /**
     * Retrieves an integer value from Shared Preferences.
     * If the specified key does not exist, it returns the provided default value.
     *
     * @param context      The context used to access Shared Preferences.
     * @param key          The key for the integer value to retrieve.
     * @param defaultValue The default value to return if the key is not found or if context is null.
     * @return The integer value associated with the specified key, or 
     *         the default value if the key is not found or context is null.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Stores a float value in SharedPreferences with the given key.
     *
     * @param context The context used to access SharedPreferences.
     * @param key     The key associated with the value to be stored.
     * @param value   The float value to be stored.
     * 
     * If the provided context is null, the method will return without performing any operation.
     */
    public static void putFloat(Context context, String key, float value) {
        if (context == null) return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * Retrieves a float value from shared preferences.
     *
     * @param context The context used to access shared preferences.
     * @param key     The key for the float value to retrieve.
     * @param defaultValue The default value to return if the key does not exist or if the context is null.
     * @return The float value associated with the given key, or the defaultValue if the key is not found or if context is null.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) return defaultValue;
        return getPrefs(context).getFloat(key, defaultValue);
    }

    /**
     * Stores a long value in SharedPreferences with the specified key.
     *
     * @param context The context used to access SharedPreferences.
     * @param key     The key with which the associated value is to be stored.
     * @param value   The long value to be stored in SharedPreferences.
     */
    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Retrieves a long value from shared preferences.
     *
     * @param context The context used to access shared preferences.
     * @param key The key for the long value to retrieve.
     * @param defaultValue The default value to return if the key is not found or context is null.
     * @return The long value associated with the given key, or the default value if not found.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) return defaultValue;
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * Stores a string value in the shared preferences with the given key.
     *
     * @param context The context used to access shared preferences.
     * @param key     The key under which the value will be stored.
     * @param value   The string value to be stored. 
     * 
     * Note: If the provided context is null, the method will return without performing any action.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Retrieves a string from shared preferences with the specified key.
     *
     * @param context The context used to access the shared preferences.
     * @param key The key for the desired string.
     * @param defaultValue The value to return if no string is found for the given key.
     * @return The string associated with the key, or the default value if not found.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Retrieves the PackageInfo for the app identified by the given Context.
     *
     * @param context The Context used to access the PackageManager.
     * @return The PackageInfo object for the app, or null if not found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Retrieves a boolean value from shared preferences.
     *
     * @param context The context used to access shared preferences.
     * @param key     The key for the boolean value to retrieve.
     * @param defaultValue The default value to return if the key is not found or context is null.
     * @return The boolean value associated with the key, or the default value if not found.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Checks if the application is debuggable.
     *
     * @param context The context of the application.
     * @return true if the application is debuggable, false otherwise.
     */
    public static boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Retrieves a String value from the application's metadata.
     *
     * @param context The context used to access the application's metadata.
     * @param key The key for the metadata value to retrieve.
     * @return The metadata value associated with the given key, or an empty string on failure.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
