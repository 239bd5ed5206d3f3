package com.ut.device;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/** Stand-in for the UTDID SDK: one device id made for the app's run, each call logged under the tag "utdid". */
public class UTDevice {

    private static final String utdid = UUID.randomUUID().toString().replace("-", "");

    public static String getUtdid(Context context) {
        Log.i("utdid", "getUtdid");
        return utdid;
    }
}
