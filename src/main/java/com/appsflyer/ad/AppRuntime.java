package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.i_2;
import com.facebook.appevents.h_2;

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
        return i_2.c();
    }

    /**
     * <p>
     * Description: getCurrentActivity
     * </p>
     *
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        return i_2.g();
    }

    /**
     * <p>
     * Description: getApplication
     * </p>
     *
     * @return Application
     */
    public static Application getApplication() {
        return i_2.h();
    }

    /**
     * <p>
     * Description: getMainHandler
     * </p>
     *
     * @return Handler
     */
    public static Handler getMainHandler() {
        return i_2.i();
    }

    /**
     * <p>
     * Description: getAnalytics
     * </p>
     *
     * @return h_2
     */
    public static h_2 getAnalytics() {
        return i_2.a();
    }
}
