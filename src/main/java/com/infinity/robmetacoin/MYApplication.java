package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;

import app.util.AppState;
import com.appsflyer.i_2;

public class MYApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppState.setAppContext(appContext);
        analytics.AppContext.setAppContext(appContext);
        i_2.a(this);
    }
}
