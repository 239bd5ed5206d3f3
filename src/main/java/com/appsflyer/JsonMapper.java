/*
 * Converts objects to and from JSON through one shared Gson instance. The Type overload serves
 * generic targets such as lists, which a Class cannot describe.
 */
package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Objects to and from JSON, over com.google.code.gson:gson. */
public class JsonMapper {

    private static final JsonMapper instance = new JsonMapper();
    private final Gson gson = new Gson();

    public static JsonMapper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
