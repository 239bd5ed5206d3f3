package com.fyber.inneractive.sdk.config;

/** Stand-in for the Fyber SDK's configuration holder: {@code K.v} keeps the app signature the app sets. */
public class IAConfigManager {

    public static final IAConfigManager K = new IAConfigManager();

    public String v;
}
