package com.applovin.impl.sdk.network;

/** Stand-in for the AppLovin SDK's request callbacks. */
public class b {

    public interface c<T> {

        void a(int errorCode, String status, T response);

        void a(T response, int statusCode);
    }
}
