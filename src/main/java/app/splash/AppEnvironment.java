package app.splash;

import app.util.SharedPrefsHelper;

/** The build the app runs as: a debuggable build is flagged. */
public class AppEnvironment extends SharedPrefsHelper {

    public static boolean isFlagged(android.content.Context context) {
        return isDebuggable(context);
    }
}
