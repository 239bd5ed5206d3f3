package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;

/** Stand-in for AppLovin MAX's app-open ad (see com.applovin.sdk.AppLovinSdk). */
public class MaxAppOpenAd extends MaxFullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, context);
    }

    public void showAd() {
        show(null);
    }
}
