/*
 * A static store shared across the app for the Application, a set of keys and a string-to-string
 * parameter map. Setting a non-empty map counts a launch in LaunchTracker.
 */
package app.config2;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

public class AppContext {

    private static Set<String> keys = new HashSet<>();

    private static Application application;

    private static Map<String, String> params = new HashMap<>();

    /**
     * replace removes every occurrence of the prefix, not only a leading one; a null str throws.
     */
    public static String stripPrefix(String str) {
        String prefix = StringDecoder.decode(new byte[]{}, "");
        return str.replace(prefix, "");
    }


    /**
     * Returns the live set, so changes made by callers affect all other users.
     */
    public static Set<String> getKeys() {
        return keys;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }


    /**
     * A null map is ignored. Each non-empty map counts as a launch, but only the first one logs an
     * event.
     */
    public static void setParams(Map<String, String> map) {
        if (map != null) {
            params = map;
            if (!params.isEmpty()) {
                LaunchTracker.getInstance().onLaunch();
            }
        }
    }

    public static Map<String, String> getParams() {
        return params;
    }

}
