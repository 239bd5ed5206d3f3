package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Objects to and from JSON, over com.google.code.gson:gson. */
public class d_2 {

    private static final d_2 instance = new d_2();
    private final Gson gson = new Gson();

    public static d_2 a() {
        return instance;
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String b(Object object) {
        return gson.toJson(object);
    }
}
