package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin MAX's banner view (see com.applovin.sdk.AppLovinSdk). A loaded ad shows as a
 * plain amber bar. An ad counts as displayed (display, revenue, postback) once the view stands in a
 * window. While auto-refresh is on, which it is from the start, a new ad is loaded every 10 seconds.
 */
public class MaxAdView extends FrameLayout {

    static final long REFRESH_MILLIS = 10_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private MaxAd ad;
    private boolean displayed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        Log.i(AppLovinSdk.TAG, "load BANNER " + adUnitId);
        main.post(() -> {
            MaxError failure = AppLovinSdk.failure;
            if (failure != null) {
                listener.onAdLoadFailed(adUnitId, failure);
            } else {
                ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
                displayed = false;
                // A loaded ad is only this colored background, with no network creative, unlike
                // MAX.
                setBackgroundColor(Color.rgb(255, 176, 32));
                listener.onAdLoaded(ad);
                if (isAttachedToWindow()) {
                    display();
                }
            }
            if (autoRefresh) {
                startAutoRefresh();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        main.removeCallbacks(refresh);
        main.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        main.removeCallbacks(refresh);
    }

    /**
     * Only stops the refresh; the ad and listeners stay, where MAX releases the view's resources.
     */
    public void destroy() {
        Log.i(AppLovinSdk.TAG, "destroy BANNER " + adUnitId);
        stopAutoRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && !displayed) {
            display();
        }
    }

    private void display() {
        displayed = true;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        AppLovinSdk.getInstance(getContext()).trackImpression(ad);
    }
}
