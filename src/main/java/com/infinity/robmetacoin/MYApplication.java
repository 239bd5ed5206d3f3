package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.ProcessLifecycleOwner;

import ads.reward.RewardVideoManager;
import ads3.AnalyticsTracker;
import ads4.FenreRiaManager;
import app.ads3.AdSdk;
import app.ads4.SdkManager;
import app.ads6.ActivityTracker;
import app.events2.EventBus;
import app.events2.Topic;
import app.launch.SdkFacade;
import app.revenue.RevenueTracker;
import app.session.ConnectionRetryManager;
import app.splash.AppUtils;
import app.util.AppState;
import com.appsflyer.ad.ctrl.admob.AdmobAppOpenAd;
import com.appsflyer.AppHolder;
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
        AppHolder.init(this);
        SdkFacade.getInstance().init(this);
        SdkFacade.getInstance().startTracking(this);
        SdkFacade.getInstance().start();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ConnectionRetryManager.getInstance().register();
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        networkChanged(true);
                    }

                    @Override
                    public void onLost(Network network) {
                        networkChanged(false);
                    }
                });
        RevenueTracker.getInstance().init();
        ad.revenue.RevenueTracker.getInstance().initDebugMode();
        AnalyticsTracker.getInstance().trackLaunch();
        // lifecycle-process's start-up initializer does this in a full build
        ProcessLifecycleOwner.init(this);
        try {
            com.appsflyer.ad.AdManager.getInstance().initialize(this);
        } catch (ClassCastException e) {
            // the retention counters' hidden pref names are blank, where another value may keep another type: the ad modules' start stops there
            e.printStackTrace();
        }
        new AdmobAppOpenAd(this, AppUtils.getMetaDataString(this, "admob.app_open_unit_id"));
        try {
            app.ads2.AdManager.getInstance().setInteractionPosId(AppUtils.getMetaDataString(this, "dhcw.interaction_pos_id"))
                    .setRewardPosId(AppUtils.getMetaDataString(this, "dhcw.reward_pos_id"))
                    .init(this, AppUtils.getMetaDataString(this, "dhcw.app_id"));
        } catch (ClassCastException e) {
            // the user id's hidden pref name is blank, where the analytics above keep a number: the dhcw init stops there
            e.printStackTrace();
        }
        FenreRiaManager.getInstance().initialize(this, AppUtils.getMetaDataString(this, "fenreria.app_key"),
                AppUtils.getMetaDataString(this, "fenreria.app_secret"), AppUtils.getMetaDataString(this, "fenreria.unit_id"));
        RewardVideoManager.getInstance().init(this, AppUtils.getMetaDataString(this, "rx.app_id"),
                AppUtils.getMetaDataString(this, "rx.placement_id"));
        try {
            SpinManager.getInstance().setPlacement(AppUtils.getMetaDataString(this, "okspin.placement_id"))
                    .init(this, AppUtils.getMetaDataString(this, "okspin.app_key"));
        } catch (ClassCastException e) {
            // the SDK is started; the user id's hidden pref key is blank and may hold another type
            e.printStackTrace();
        }
        AdSdk.initialize(this, AppUtils.getMetaDataString(this, "fyber.app_id"), null, AppUtils.isDebuggable(this));
        try {
            SdkManager.getInstance().start();
            app.ads4.AdManager.getInstance().loadDefaults();
        } catch (ClassCastException e) {
            // every cap counter's hidden pref name is blank, where the analytics above keep a long: the units stop there
            e.printStackTrace();
        }
    }

    private static void networkChanged(boolean available) {
        AppState.getMainHandler().post(() -> EventBus.getInstance().publish(Topic.NETWORK_CHANGED, available));
    }
}
