package com.fyber.inneractive.sdk.util;

/** Stand-in for the Fyber SDK's logger switch: {@code a} keeps the log level the app sets (android.util.Log levels). */
public class IAlog {

    public static int a = 5;
}
