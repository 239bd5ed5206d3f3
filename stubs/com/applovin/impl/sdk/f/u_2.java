package com.applovin.impl.sdk.f;

import android.util.Log;

import com.applovin.impl.sdk.d.b;
import com.applovin.impl.sdk.n_2;
import com.applovin.impl.sdk.network.c;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK's request task. No network here: the request is logged under the
 * tag "applovin" and answered as failed.
 */
public abstract class u_2<T> extends a {

    public static final int NO_NETWORK = -1009;

    private final c request;

    public u_2(c request, n_2 sdk) {
        super("request", sdk);
        this.request = request;
    }

    /** The request failed. */
    public abstract void a(int errorCode, String status, T response);

    /** The request succeeded. */
    public abstract void a(T response, int statusCode);

    /** The retry settings: no retries are made here. */
    public void a(b<Integer> setting) {
    }

    public void b(b<Integer> setting) {
    }

    @Override
    public void run() {
        Log.i(AppLovinSdk.TAG, "request " + request);
        a(NO_NETWORK, "no network", null);
    }
}
