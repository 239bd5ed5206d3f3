package app.config3;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppHolder;

import java.util.HashMap;
import java.util.Map;

import app.splash.AppUtils;

/** The settings the app holds, from its manifest's meta-data. */
public class ConfigStore {

    /** The meta-data that lists the game server's addresses, comma-separated. */
    public static final String GAME_SERVERS = "game_servers";

    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    /** The game server's addresses. */
    public String[] getEntries() {
        String value = AppUtils.getMetaDataString(AppHolder.getApplication(), GAME_SERVERS);
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    /** All the settings, by name; null where the manifest cannot be read. */
    public Map<String, String> getParams() {
        try {
            Bundle metaData = AppHolder.getApplication().getPackageManager().getApplicationInfo(AppHolder.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Map<String, String> params = new HashMap<>();
            for (String key : metaData.keySet()) {
                params.put(key, String.valueOf(metaData.get(key)));
            }
            return params;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
