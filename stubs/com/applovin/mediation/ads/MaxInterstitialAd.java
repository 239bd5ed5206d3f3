package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

/** Stand-in for AppLovin MAX's interstitial ad (see com.applovin.sdk.AppLovinSdk). */
public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    /**
     * The activity is ignored; nothing is drawn.
     */
    public void showAd(String placement, Activity activity) {
        show(placement);
    }
}
