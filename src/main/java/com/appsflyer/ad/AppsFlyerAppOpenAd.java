/*
 * Shows an AppLovin MAX app-open ad each time the whole app comes to the foreground, using one
 * shared instance. The caller must call init with the Application and give a unit id through
 * setUnitId or updateUnitId; until both are done, every load or show request returns without
 * effect. On each process ON_START, showAdIfAvailable either shows a ready ad or starts a load
 * through fetchAd. The ad listener keeps the static isShowingAd flag in step with the screen and
 * starts a new load after an ad is hidden or fails to display, so an ad is ready for the next
 * foreground.
 */
package com.appsflyer.ad;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import ads.AdRevenueTracker;
import strings.StringDecoder;

public class AppsFlyerAppOpenAd implements LifecycleObserver {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set true in onAdDisplayed and false in onAdHidden; while true, showAdIfAvailable starts a
     * load instead of showing a second ad over the first.
     */
    private static boolean isShowingAd = false;
    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static AppsFlyerAppOpenAd INSTANCE = new AppsFlyerAppOpenAd();
    private String mUnitId = "";
    private MaxAppOpenAd appOpenAd;
    private Application myApplication;

    private AppsFlyerAppOpenAd() {
    }

    /**
     * Returns early, before any network work, when there is no Application yet, no unit id, an ad
     * is already loaded and ready, or the AppLovin SDK has not finished initializing.
     */
    private void fetchAd() {
        if (myApplication == null) {
            return;
        }
        if (TextUtils.isEmpty(mUnitId)) {
            return;
        }
        if (TextUtils.equals(mUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        if (isAdAvailable()) {
            return;
        }
        if (!AppLovinSdk.getInstance(myApplication).isInitialized()) {
            return;
        }
        // The ad object and its listener are built once per unit id and then reused for later
        // loads; updateUnitId sets this field to null so the next call builds an ad for the new
        // id.
        if (appOpenAd == null) {
            appOpenAd = new MaxAppOpenAd(mUnitId, myApplication);
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    AdRevenueTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                    // A failed display leaves no usable ad, so a new load is started straight
                    // away.
                    fetchAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    isShowingAd = true;
                    AdRevenueTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    isShowingAd = false;
                    // Clearing the flag before loading lets the next ON_START show the newly
                    // loaded ad.
                    fetchAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String adLoadFailureMessage = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }
            });
        }
        appOpenAd.loadAd();
    }

    public static AppsFlyerAppOpenAd getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any show or load request, since fetchAd and showAdIfAvailable do nothing
     * while myApplication is null.
     */
    public AppsFlyerAppOpenAd init(Application app) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.myApplication = app;
        return this;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && appOpenAd.isReady();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        StringDecoder.decode(new byte[]{}, "");
        showAdIfAvailable();
    }

    public AppsFlyerAppOpenAd setUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
        return this;
    }

    public void showAdIfAvailable() {
        if (myApplication != null && AppLovinSdk.getInstance(myApplication).isInitialized()) {
            // When an ad is already on screen, or none is ready, this branch loads one instead,
            // and fetchAd returns early if a ready ad already exists.
            if (!isShowingAd && isAdAvailable()) {
                appOpenAd.showAd();
            } else {
                fetchAd();
            }
        }
    }

    /**
     * Unlike setUnitId, this drops the current ad object when the id really changes; an empty id
     * or the same id leaves everything as it was.
     */
    public AppsFlyerAppOpenAd updateUnitId(String id) {
        if (TextUtils.isEmpty(id)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(id, mUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        mUnitId = id;
        StringDecoder.decode(new byte[]{}, "");
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = null;
        return this;
    }
}
