package com.infinity.robmetacoin;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import ads3.AnalyticsTracker;
import app.ads6.ActivityTracker;
import app.events2.EventBus;
import app.events2.Topic;
import app.launch.SdkFacade;
import app.revenue.RevenueTracker;
import app.session.ConnectionRetryManager;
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
        i_2.a(this);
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
    }

    private static void networkChanged(boolean available) {
        AppState.getMainHandler().post(() -> EventBus.getInstance().publish(Topic.NETWORK_CHANGED, available));
    }
}
