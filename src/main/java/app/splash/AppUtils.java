/*
 * Static helpers for JSON parsing, random sampling, opening links, launching the store, reading
 * and writing small text files and tidying strings. Each method stands alone and shares no state
 * except the one Random. Failures are caught and returned as null, false or an empty string rather
 * than thrown.
 */
package app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.util.SharedPrefsHelper;

/** Helpers many parts call; the preference calls are those of SharedPrefsHelper, which it extends. */
public class AppUtils extends SharedPrefsHelper {

    /**
     * One generator shared by every isSampled call, so repeated calls draw from the same sequence.
     */
    private static final Random random = new Random();

    /** True for the given percentage (0-100) of calls. */
    public static boolean isSampled(float percent) {
        // nextFloat is in [0, 1), so the product is in [0, 100). With percent 25 the result is
        // true when nextFloat is below 0.25. With 0 it is never true, and with 100 it is always
        // true.
        return random.nextFloat() * 100f < percent;
    }

    /** The JSON object's values as strings, or null when the text is no JSON object. */
    public static Map<String, String> parseJsonToMap(String json) {
        // Any exception, including text that is not an object such as "[1,2]", is caught below and
        // turns into null.
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns nested objects or arrays into their JSON text, so the map holds
                // only strings.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. Any runtime failure
     * is also read as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * startActivity throws when no installed app handles the URL. That case is reported as false,
     * so callers can try another link.
     */
    public static boolean openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openMarketOrWeb(Activity activity, String marketUrl, String webUrl) {
        // The web URL is tried only when the market link could not be opened and a non-empty web
        // URL was given. Whether that second attempt succeeds is not reported.
        if (!openUrl(activity, marketUrl) && webUrl != null && !webUrl.isEmpty()) {
            openUrl(activity, webUrl);
        }
    }

    public static void openStoreLink(Activity activity, String storeUrl, String token) {
        openUrl(activity, storeUrl);
    }

    public static String readTextFile(Context context, String name, boolean internal) {
        // A true flag picks the app's private files directory, and false picks its cache
        // directory.
        File file = new File(internal ? context.getFilesDir() : context.getCacheDir(), name);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's current length, and read may return fewer bytes
            // than asked. The loop keeps going until the buffer is full or the stream ends early.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file gives the same empty string as an empty file, so
            // callers cannot tell them apart.
            return "";
        }
    }

    public static boolean writeTextFile(Context context, String name, String text, boolean internal) {
        File file = new File(internal ? context.getFilesDir() : context.getCacheDir(), name);
        // The stream replaces any existing content. A null text throws inside the try and gives
        // false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The text trimmed, with each run of white space made one space. */
    public static String normalizeSpaces(String text) {
        // For example, "  a \t b\n" becomes "a b", and a null input becomes "".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The user agent of the platform's HTTP stack. */
    public static String getNetworkName(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
