package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;

import ads.reward.RewardVideoManager;
import ads3.AnalyticsTracker;
import analytics.Tracker;
import app.referrer.ReferrerTracker;
import app.revenue.RevenueTracker;
import app.splash.AppUtils;
import com.appsflyer.i_2;
import spin.bridge.SpinManager;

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
        RewardVideoManager.getInstance().init(this, AppUtils.getMetaDataString(this, "rx.app_id"),
                AppUtils.getMetaDataString(this, "rx.placement_id"));
        try {
            SpinManager.getInstance().setPlacement(AppUtils.getMetaDataString(this, "okspin.placement_id"))
                    .init(this, AppUtils.getMetaDataString(this, "okspin.app_key"));
        } catch (ClassCastException e) {
            // the SDK is started; the user id's hidden pref key is blank and may hold another type
            e.printStackTrace();
        }
    }
}
