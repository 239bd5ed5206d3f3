package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the Adjust SDK: no attribution server answers here, so there is no adid yet (null), as before the SDK's first answer. */
public class Adjust {

    public static String getAdid() {
        Log.i("adjust", "getAdid");
        return null;
    }
}
