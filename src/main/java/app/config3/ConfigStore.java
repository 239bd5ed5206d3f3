package app.config3;

import android.text.TextUtils;

import com.appsflyer.i_2;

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
        String value = AppUtils.getMetaDataString(i_2.h(), GAME_SERVERS);
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }
}
