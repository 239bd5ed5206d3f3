package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;

import com.facebook.appevents.AppEventsLogger;

import app.util.AppState;

/**
 * The app's holder: the Application (app.config2.AppContext's), the main Handler and the
 * current Activity (AppState's), the time of the start and the event logger. The start
 * (MYApplication.onCreate) sets it.
 */
public class i_2 {

    /** True while an activity of the app is in the foreground. */
    public static boolean b_3;

    private static long startTime;
    private static AppEventsLogger logger;

    /** Called by the start. */
    public static void a(Application application) {
        app.config2.AppContext.setApplication(application);
        AppState.setAppContext(application);
        startTime = SystemClock.elapsedRealtime();
        logger = AppEventsLogger.newLogger(application);
    }

    public static void a(Activity activity) {
        AppState.setActivity(activity);
    }

    /** The event logger, null before the start. */
    public static AppEventsLogger a() {
        return logger;
    }

    /** Whether the start has run. */
    public static boolean c() {
        return h() != null;
    }

    /** Whether debug logging is on. */
    public static boolean d() {
        return e_2.a();
    }

    /** Milliseconds since the start. */
    public static long e() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public static Activity g() {
        return AppState.getActivity();
    }

    public static Application h() {
        return app.config2.AppContext.getApplication();
    }

    public static Handler i() {
        return AppState.getMainHandler();
    }
}
