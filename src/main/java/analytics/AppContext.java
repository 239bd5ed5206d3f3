/*
 * Holds one process-wide Context, stored through setAppContext and read by the other classes here,
 * and a Handler bound to the main thread's Looper.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    /**
     * Stays null until setAppContext runs, so code that reads it earlier gets null.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setAppContext(Context appContext) {
        AppContext.appContext = appContext;
    }
}
