package com.android.game;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.android.game";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.151";
    public static final boolean DEBUG = false;
    public static final String ADS_MODE = "off";
    public static final String ADS_SCOPE = "all";
    public static final String MAX_UNIT_PREFIX = "robmetacoin-max-";
    public static final String BASE_URL = "";
    public static final String API_KEY = "";
    public static final int SCHEMA_VERSION = 1;
    public static final String SDK_VERSION = "1.0.151";
    public static final String CRASH_REPORTING = "off";
    public static final String BUILD_VARIANT = "custom";
    public static final String PROJECT_NAME = "robmetacoin";
    public static final String PARTNER_ID = "";
    public static final String CHANNEL = "";
}
