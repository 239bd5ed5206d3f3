package settings;

import org.json.JSONObject;

import analytics.Tracker;
import app.config2.AppContext;

/** The stored values: the user's id and the settings as JSON. */
public class SettingsHolder {

    private static final SettingsHolder instance = new SettingsHolder();

    public static SettingsHolder getInstance() {
        return instance;
    }

    public String getStoredValue() {
        return Tracker.getUserId();
    }

    public String getConfigJson() {
        return new JSONObject(AppContext.getParams()).toString();
    }
}
