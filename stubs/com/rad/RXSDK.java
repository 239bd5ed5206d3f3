package com.rad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rad.out.RXSdkAd;

/**
 * Stand-in for the RX (rad) ad SDK's entry; no network here. Init succeeds on the main looper;
 * a rewarded video load answers loaded there after {@link #loadMillis} (0 unless a test sets
 * it), or failed when a test sets {@link #loadFailure}. Each call is logged under the tag "rx".
 */
public final class RXSDK {

    public static final RXSDK INSTANCE = new RXSDK();

    /** For tests: how long a load takes to answer, and a message that makes loads fail. */
    public static long loadMillis;
    public static String loadFailure;

    public interface RXSDKInitListener {
        void onSDKInitFailure(RXError error);
        void onSDKInitSuccess();
    }

    private RXSDK() {
    }

    public void init(String appId, final RXSDKInitListener listener) {
        Log.i("rx", "init " + appId);
        new Handler(Looper.getMainLooper()).post(listener::onSDKInitSuccess);
    }

    public RXSdkAd createRXSdkAd() {
        return new RXSdkAd();
    }
}
