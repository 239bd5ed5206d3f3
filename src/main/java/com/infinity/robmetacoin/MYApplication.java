package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;

import ads3.AnalyticsTracker;
import analytics.Tracker;
import app.ads3.AdSdk;
import app.referrer.ReferrerTracker;
import app.revenue.RevenueTracker;
import app.util.SharedPrefsHelper;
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
        i_2.a(this);
        Tracker.init(this);
        ReferrerTracker.getInstance().startInstallReferrer(this);
        RevenueTracker.getInstance().init();
        ad.revenue.RevenueTracker.getInstance().initDebugMode();
        AnalyticsTracker.getInstance().trackLaunch();
        AdSdk.initialize(this, SharedPrefsHelper.getMetaDataString(this, "fyber_app_id"), null, SharedPrefsHelper.isDebuggable(this));
    }
}
