package settings;

import app.ads6.ActivityTracker;
import app.splash.DeviceInfo;

/** The device's state and the settings that gate the app's features. */
public class AppConfig {

    /** The setting of the percentage of ad shows let through. */
    public static final String PERCENTAGE = "percentage";
    /** The setting that tells the game whether the app's features are on. */
    public static final String ENABLED = "enabled";

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Has the device-id SDK make the device's id. */
    public void initDeviceState() {
        DeviceInfo.getUtdid();
    }

    public float getPercentage() {
        return RemoteConfig.getInstance().getFloatOrDefault(PERCENTAGE, 100f);
    }

    /** The session's token, as the script set it. */
    public String getUserId() {
        return ActivityTracker.getInstance().getSessionToken();
    }

    public boolean isEnabled() {
        return RemoteConfig.getInstance().getBooleanOrDefault(ENABLED, true);
    }
}
