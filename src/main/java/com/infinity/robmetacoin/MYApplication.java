package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;

import app.util.AppState;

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
    }
}
