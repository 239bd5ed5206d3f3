package analytics;

import android.content.Context;

import network.HttpClient;

/**
 * The analytics side's helpers: app.splash.AppUtils's (and through it SharedPrefsHelper's)
 * under the names analytics calls, plus time and a plain POST.
 */
public class AppUtils extends app.splash.AppUtils {

    public static void saveLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String getNetworkType(Context context) {
        return getNetworkName(context);
    }

    /** POSTs the JSON body; the response body, or null on failure. */
    public static String postRequest(String url, String body) {
        return HttpClient.post(url, body);
    }
}
