package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.AppHolder;
import com.facebook.appevents.AppEventsLogger;

public class AppRuntime {

    /**
     * <p>
     * Description: isDebuggable
     * </p>
     *
     * @param context context
     * @return boolean
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * <p>
     * Description: isSdkStarted
     * </p>
     *
     * @return boolean
     */
    public static boolean isSdkStarted() {
        return AppHolder.isStarted();
    }

    /**
     * <p>
     * Description: getCurrentActivity
     * </p>
     *
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        return AppHolder.getActivity();
    }

    /**
     * <p>
     * Description: getApplication
     * </p>
     *
     * @return Application
     */
    public static Application getApplication() {
        return AppHolder.getApplication();
    }

    /**
     * <p>
     * Description: getMainHandler
     * </p>
     *
     * @return Handler
     */
    public static Handler getMainHandler() {
        return AppHolder.getMainHandler();
    }

    /**
     * <p>
     * Description: getAnalytics
     * </p>
     *
     * @return AppEventsLogger
     */
    public static AppEventsLogger getAnalytics() {
        return AppHolder.getLogger();
    }
}
