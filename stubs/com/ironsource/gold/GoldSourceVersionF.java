package com.ironsource.gold;

import android.util.Log;

import com.ironsource.conf.DebugSettings;

/** Stand-in for the ironSource gold SDK: no network; keeps the settings and logs each call (tag "ironsource"). */
public class GoldSourceVersionF {

    private static final String TAG = "ironsource";
    private static final GoldSourceVersionF instance = new GoldSourceVersionF();
    private DebugSettings settings;

    public static GoldSourceVersionF getInstance() {
        return instance;
    }

    public GoldSourceVersionF setDebugSettings(DebugSettings settings) {
        this.settings = settings;
        return this;
    }

    public void initialize(String appKey, int option) {
        Log.i(TAG, "initialize " + appKey + " " + option + " assetsDex=" + settings.assetsDex
                + " devicePkgsDisable=" + settings.devicePkgsDisable);
    }
}
