package settings;

import android.content.Context;

import app.splash.AppUtils;
import app.util.AppState;

/** The settings the ad waterfalls read: the features' switch, the app's debug build and its context. */
public class AppSettings {

    public static boolean isEnabled() {
        return AppConfig.getInstance().isEnabled();
    }

    public static boolean isDebugMode() {
        return AppUtils.isDebuggable(getContext());
    }

    public static Context getContext() {
        return AppState.getAppContext();
    }
}
