package com.fenreria.sdk;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.SingleOnSubscribe;

/** The asset server's requests. */
public class RequestFactory {

    /** A GET of the URL, giving its status code and, on 200, its body stream. */
    public static SingleOnSubscribe<HttpResponse.HttpResult<InputStream>> openStream(String url) {
        return emitter -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
            }
            emitter.onSuccess(new HttpResponse.HttpResult<>(code,
                    code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null));
        };
    }
}
