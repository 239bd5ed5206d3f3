package report;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import analytics.AppUtils;
import analytics.PrefKeys;
import network.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends the app's diagnostic reports (messages, values, timings) to the collector, at the
 * base URL that Tracker.setBaseUrl stores. Each report is one JSON object, posted in the background.
 */
public class ReportClient {

    public static void report(Context context, String message) {
        send(context, entry("message", message));
    }

    public static void report(Context context, String name, String value) {
        JSONObject report = entry("name", name);
        put(report, "value", value);
        send(context, report);
    }

    public static void report(Context context, String name, Map<String, ?> attributes, int duration) {
        JSONObject report = entry("name", name);
        put(report, "attributes", attributes == null ? null : new JSONObject(attributes));
        put(report, "duration", duration);
        send(context, report);
    }

    /** Reports that the state kept under the name was cleared. */
    public static void clear(Context context, String name) {
        send(context, entry("clear", name));
    }

    private static JSONObject entry(String key, Object value) {
        JSONObject report = new JSONObject();
        put(report, key, value);
        return report;
    }

    private static void put(JSONObject report, String key, Object value) {
        try {
            report.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception ignored) {
        }
    }

    private static void send(Context context, JSONObject report) {
        try {
            String url = AppUtils.getString(context, PrefKeys.urlPrefixKey, "");
            HttpClient.postAsync(url, report.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            // no usable base URL stored
        }
    }
}
