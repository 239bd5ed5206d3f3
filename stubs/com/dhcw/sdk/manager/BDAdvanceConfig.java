package com.dhcw.sdk.manager;

import android.util.Log;

/** Stand-in for the dhcw ad SDK's settings: the debug switch is logged under the tag "dhcw". */
public class BDAdvanceConfig {

    private static final BDAdvanceConfig instance = new BDAdvanceConfig();

    public static BDAdvanceConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        Log.i("dhcw", "setDebug " + debug);
    }
}
