package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.n_2;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the AppLovin SDK's request and its builder (what its postback task sets). */
public class c {

    private final String method;
    private final String url;
    private final JSONObject body;

    private c(String method, String url, JSONObject body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public static a a(n_2 sdk) {
        return new a();
    }

    @Override
    public String toString() {
        return method + " " + url + " " + body;
    }

    /** The builder; what the stand-in's request does not use (backup URL, query, retries) is taken and left. */
    public static class a {

        private String method;
        private String url;
        private JSONObject body;

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a c(String backupUrl) {
            return this;
        }

        public a a(Map<String, String> query) {
            return this;
        }

        public a b(String method) {
            this.method = method;
            return this;
        }

        public a a(JSONObject body) {
            this.body = body;
            return this;
        }

        public a d(boolean flag) {
            return this;
        }

        public a a(Object emptyResponse) {
            return this;
        }

        public a a(int retries) {
            return this;
        }

        public c a() {
            return new c(method, url, body);
        }
    }
}
