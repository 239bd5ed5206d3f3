package network;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The analytics side's HTTP calls, over OkHttp. */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** A GET; the callback runs on OkHttp's thread. */
    public static void request(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** A POST of a JSON body; the response body, or null on failure or a non-2xx answer. */
    public static String post(String url, String body) {
        try (Response response = client.newCall(postRequest(url, body)).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A POST that no one waits for. */
    public static void postAsync(String url, String body, Callback callback) {
        client.newCall(postRequest(url, body)).enqueue(callback);
    }

    private static Request postRequest(String url, String body) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
    }
}
