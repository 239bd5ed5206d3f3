package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the NetOpt SDK's controller: each call is logged under the tag "netopt". */
public class NetOptCtrl {

    private static final String TAG = "netopt";
    private static final NetOptCtrl instance = new NetOptCtrl();
    private final List<NetOptListener> listeners = new ArrayList<>();
    private boolean on;

    public static NetOptCtrl getInstance() {
        return instance;
    }

    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "started " + activity.getClass().getSimpleName());
    }

    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "resumed " + activity.getClass().getSimpleName());
    }

    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "destroyed " + activity.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "result " + requestCode + " " + resultCode);
    }

    /** Keeps the listener, which the SDK tells when NetOpt is turned on or off. */
    public void addListener(NetOptListener listener) {
        listeners.add(listener);
        Log.i(TAG, "listener added");
    }

    /** Sets NetOpt's level, 0 for off; the listeners hear when it turns on or off. */
    public void netOptCtrl(int level) {
        Log.i(TAG, "level " + level);
        if (on != level > 0) {
            on = level > 0;
            for (NetOptListener listener : listeners) {
                listener.onNetOptChanged(on);
            }
        }
    }

    /** Whether NetOpt is on: with no network to speed up here, being on is its success. */
    public boolean isSuccessUsed() {
        return on;
    }
}
