package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Play Install Referrer client. It answers on the main looper, as for an
 * install with no referrer, unless a test sets one (setReferrer) or takes the service away
 * (setServiceConnected(false)). Each call is logged under the tag "installreferrer".
 */
public class InstallReferrerClient {

    private static final String TAG = "installreferrer";
    private static String referrer = "";
    private static long installTimeSeconds;
    private static boolean serviceConnected = true;

    private boolean connected;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: the referrer the store answers with (a referrer also gives install times). */
    public static void setReferrer(String value) {
        referrer = value == null ? "" : value;
        installTimeSeconds = referrer.isEmpty() ? 0 : System.currentTimeMillis() / 1000;
    }

    /** For tests: whether the store's service can be bound. */
    public static void setServiceConnected(boolean value) {
        serviceConnected = value;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        Log.i(TAG, "startConnection");
        final boolean available = serviceConnected;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = available;
                if (available) {
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
                } else {
                    listener.onInstallReferrerServiceDisconnected();
                }
            }
        });
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() {
        Log.i(TAG, "getInstallReferrer " + referrer);
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        return new ReferrerDetails(referrer, installTimeSeconds, installTimeSeconds);
    }
}
