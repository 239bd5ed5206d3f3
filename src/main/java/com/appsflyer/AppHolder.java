package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;

import com.facebook.appevents.AppEventsLogger;

import app.splash.DebugLog;
import app.util.AppState;

/**
 * The app's holder: the Application (app.config2.AppContext's), the main Handler and the
 * current Activity (AppState's), the time of the start and the event logger. The start
 * (MYApplication.onCreate) sets it.
 */
public class AppHolder {

    /** True while an activity of the app is in the foreground. */
    public static boolean inForeground;

    private static long startTime;
    private static AppEventsLogger logger;

    /** Called by the start. */
    public static void init(Application application) {
        app.config2.AppContext.setApplication(application);
        AppState.setAppContext(application);
        startTime = SystemClock.elapsedRealtime();
        logger = AppEventsLogger.newLogger(application);
    }

    public static void setActivity(Activity activity) {
        AppState.setActivity(activity);
    }

    /** The event logger, null before the start. */
    public static AppEventsLogger getLogger() {
        return logger;
    }

    /** Whether the start has run. */
    public static boolean isStarted() {
        return getApplication() != null;
    }

    /** Whether debug logging is on. */
    public static boolean isDebugEnabled() {
        return DebugLog.isEnabled();
    }

    /** Milliseconds since the start. */
    public static long getMillisSinceStart() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public static Activity getActivity() {
        return AppState.getActivity();
    }

    public static Application getApplication() {
        return app.config2.AppContext.getApplication();
    }

    public static Handler getMainHandler() {
        return AppState.getMainHandler();
    }
}
