package com.fenreria.sdk;

/** A response of the asset server. */
public class HttpResponse {

    /** The status code and the body of a response. */
    public static class HttpResult<T> {
        public final int code;
        public final T body;

        public HttpResult(int code, T body) {
            this.code = code;
            this.body = body;
        }
    }
}
