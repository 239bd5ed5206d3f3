package app.splash;

import android.app.Application;

/** The app's page in the store. */
public class StoreUrlBuilder {

    public static String buildUrl(Application application) {
        return "market://details?id=" + application.getPackageName();
    }
}
