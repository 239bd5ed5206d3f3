package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;

import ads3.AnalyticsTracker;
import ads4.FenreRiaManager;
import analytics.Tracker;
import app.referrer.ReferrerTracker;
import app.revenue.RevenueTracker;
import app.splash.AppUtils;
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
        try {
            app.ads2.AdManager.getInstance().setInteractionPosId(AppUtils.getMetaDataString(this, "dhcw.interaction_pos_id"))
                    .setRewardPosId(AppUtils.getMetaDataString(this, "dhcw.reward_pos_id"))
                    .init2(this, AppUtils.getMetaDataString(this, "dhcw.app_id"));
        } catch (ClassCastException e) {
            // the user id's hidden pref name is blank, where the analytics above keep a number: the dhcw init stops there
            e.printStackTrace();
        }
        FenreRiaManager.getInstance().initialize(this, AppUtils.getMetaDataString(this, "fenreria.app_key"),
                AppUtils.getMetaDataString(this, "fenreria.app_secret"), AppUtils.getMetaDataString(this, "fenreria.unit_id"));
    }
}
