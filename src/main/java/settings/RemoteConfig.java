/*
 * Typed reads over AppContext's string params. Each getter fetches the map on every call, uses the
 * default when the key is absent, and otherwise parses the stored string.
 */
package settings;

import java.util.Map;

import app.config2.AppContext;

/** Config reads: the settings the app holds (app.config2.AppContext's params), or the default. */
public class RemoteConfig {

    /** The setting of the seconds between two ads. */
    public static final String RATIO = "ratio";

    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        Map<String, String> params = AppContext.getParams();
        // A key that is present with a null value returns null, not the default.
        return params.containsKey(key) ? params.get(key) : defaultValue;
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        // parseBoolean is true only for "true", ignoring case, so any other stored text reads
        // false rather than the default.
        return Boolean.parseBoolean(getStringOrDefault(key, String.valueOf(defaultValue)));
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        try {
            return Float.parseFloat(getStringOrDefault(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            // Stored text that is not a float yields the default.
            return defaultValue;
        }
    }

    public float getSampleRate() {
        // An absent ratio setting gives a sample rate of zero.
        return getFloatOrDefault(RATIO, 0f);
    }
}
