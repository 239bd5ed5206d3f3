package com.dhcw.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dhcw.sdk.BDInitListener;

/**
 * Stand-in for the dhcw ad SDK's manager: no ad server here, so an init answers success on the
 * main looper; a user binding is only logged. Each call is logged under the tag "dhcw".
 * A test may set {@link #loadFailure} to fail every interaction and rewarded load with it.
 */
public class BDManager {

    public static String loadFailure;

    private static final BDManager instance = new BDManager();
    private boolean inited;

    public static BDManager getStance() {
        return instance;
    }

    public void init(Context context, String appId, BDInitListener listener) {
        Log.i("dhcw", "init " + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            inited = true;
            listener.onSuccess();
        });
    }

    public boolean issInit() {
        return inited;
    }

    public void bindUserData(Context context, String appId, String userId) {
        Log.i("dhcw", "bindUserData " + appId + " " + userId);
    }
}
