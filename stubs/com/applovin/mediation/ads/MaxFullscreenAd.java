package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/** The AppLovin stand-in's full-screen ad: what its interstitial, rewarded and app-open ads share. */
abstract class MaxFullscreenAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    MaxAdListener listener;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(AppLovinSdk.TAG, "load " + format.getDisplayName() + " " + adUnitId);
        main.post(() -> {
            MaxError failure = AppLovinSdk.failure;
            if (failure != null) {
                listener.onAdLoadFailed(adUnitId, failure);
            } else {
                loaded = new MaxAd(adUnitId, format);
                listener.onAdLoaded(loaded);
            }
        });
    }

    /**
     * Only logs: the loaded ad and listener stay, where MAX releases them.
     */
    public void destroy() {
        Log.i(AppLovinSdk.TAG, "destroy " + format.getDisplayName() + " " + adUnitId);
    }

    public boolean isReady() {
        return loaded != null;
    }

    void show(String placement) {
        Log.i(AppLovinSdk.TAG, "show " + format.getDisplayName() + " " + adUnitId + " " + placement);
        MaxAd ad = loaded;
        loaded = null;
        // No screen is shown, unlike MAX: display, playback and close are all called back in one
        // posted step.
        main.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(-24, "no ad loaded"));
                return;
            }
            ad.setPlacement(placement);
            listener.onAdDisplayed(ad);
            AppLovinSdk.getInstance(context).trackImpression(ad);
            played(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Between shown and closed. */
    void played(MaxAd ad) {
    }
}
