package app.config;

import settings.RemoteConfig;

/** The switches of the login session, from the settings the app holds (off unless set). */
public class FeatureFlags {

    public static final String DEBUG_MODE = "debug_mode";
    public static final String AUTO_REFRESH = "auto_refresh";
    public static final String ENABLED = "session_flag";

    private static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    /** Analytics stop while the session is down. */
    public boolean isDebugMode() {
        return RemoteConfig.getInstance().getBoolean(DEBUG_MODE);
    }

    /** The endpoints carry the device's id. */
    public boolean isAutoRefresh() {
        return RemoteConfig.getInstance().getBoolean(AUTO_REFRESH);
    }

    public boolean isEnabled() {
        return RemoteConfig.getInstance().getBoolean(ENABLED);
    }
}
