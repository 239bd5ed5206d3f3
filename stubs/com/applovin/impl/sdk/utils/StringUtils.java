package com.applovin.impl.sdk.utils;

import android.text.TextUtils;

/** Stand-in for the AppLovin SDK's string helper. */
public class StringUtils {

    public static boolean isValidString(String s) {
        return !TextUtils.isEmpty(s);
    }
}
