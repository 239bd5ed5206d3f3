package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppState {
    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Activity activity;

    /**
     * Sets the application-level context.
     *
     * @param context The application context to be set. It is recommended to use the application context
     *                to avoid memory leaks.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Retrieves the application-level context.
     *
     * @return The stored application context. Returns null if the context has not been set.
     */
    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Returns a Handler associated with the main thread's Looper. This can be used to
     * post Runnables or messages to be executed on the main thread.
     *
     * @return A Handler that processes messages on the main application thread.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Sets the current activity for the application.
     *
     * @param activity The activity to store.
     */
    public static void setActivity(Activity activity) {
        AppState.activity = activity;
    }

    /**
     * Retrieves the current activity of the application.
     *
     * @return The currently active Activity, or null if no activity has been set.
     */
    public static Activity getActivity() {
        return activity;
    }
}
