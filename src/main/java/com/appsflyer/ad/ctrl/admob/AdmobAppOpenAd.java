/*
 * Shows an app-open full-screen ad each time the whole app comes to the foreground. The
 * constructor registers the object for activity callbacks, which keep track of the activity to
 * show on, and for process lifecycle events, which reach onStart through the generated adapter.
 * onStart calls showAdIfAvailable, which shows a loaded ad or, failing that, asks fetchAd to load
 * one in the background for a later start. Once an ad is dismissed it is dropped and the next one
 * is loaded; ad shows and clicks are reported to Tracker.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import analytics.Tracker;
import strings.StringDecoder;

public class AdmobAppOpenAd
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = StringDecoder.decode(new byte[] {}, "");
    /**
     * Static, so it is shared by every instance: it is set when the SDK reports the ad on screen
     * and cleared on dismissal, which keeps a second start from showing another ad over the first.
     */
    private static boolean isShowingAd = false;
    private final Application myApplication;
    /**
     * An empty value turns fetchAd into a no-op; recycle sets it to empty, and updateUnitId
     * changes it for later loads only.
     */
    private String AD_UNIT_ID = "";
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Filled in by the load callback and cleared on dismissal, so a non-null value means an ad
     * that is loaded and not yet shown.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * The activity most recently started or resumed; the ad is shown on it.
     */
    private Activity currentActivity;

    /**
     * <p>
     * Description: AdmobAppOpenAd
     * </p>
     *
     * @param app        application to observe
     * @param unitIdFrom ad unit id
     */
    public AdmobAppOpenAd(Application app, String unitIdFrom) {
        AD_UNIT_ID = unitIdFrom;
        this.myApplication = app;
        // Registration happens here and is only undone by recycle, so each instance that is
        // replaced must be recycled or it keeps reacting to app starts.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void logAd(String adID, String formatName, String unitId,
            String adPlatform, String pidSn, double revenue,
            String currencyUnit, String network,
            String status, String adElementId) {
        Tracker.trackTransactionDetailed(adID, formatName, unitId,
                adPlatform, pidSn, revenue,
                currencyUnit, network,
                status, adElementId);
    }

    /**
     * <p>
     * Description: fetchAd
     * </p>
     *
     */
    public void fetchAd() {
        if (myApplication == null) {
            return;
        }
        // The same empty-or-equal-to-decoded-value check that AdmobAppOpenAdManager.configure
        // applies before creating this object.
        if (TextUtils.isEmpty(AD_UNIT_ID) || TextUtils
                .equals(AD_UNIT_ID, StringDecoder.decode(new byte[] {}, ""))) {
            return;
        }
        // isAdAvailable also needs an activity, so a loaded ad with no current activity does not
        // stop a new load: after every activity is destroyed, currentActivity is null, the check
        // fails, and a fresh load replaces the old ad when it arrives.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AdmobAppOpenAd.this.appOpenAd = appOpenAd;
            }

            // With an empty failure handler, appOpenAd stays null and the next attempt comes from
            // the next app start or dismissal.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = getAdRequest();
        // Loading is asynchronous, so an ad requested from showAdIfAvailable cannot be shown
        // during that same call; it is shown at a later app start.
        AppOpenAd.load(myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * <p>
     * Description: isAdAvailable
     * </p>
     *
     * @return boolean
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && currentActivity != null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the field only when the destroyed activity is the one recorded, since a newer
        // activity may already have replaced it.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        StringDecoder.decode(new byte[] {}, "");
    }

    /**
     * <p>
     * Description: onAppForegrounded
     * </p>
     *
     */
    public void onAppForegrounded() {
        StringDecoder.decode(new byte[] {}, "");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on each process ON_START, which means the app has moved to the foreground.
        showAdIfAvailable();
        StringDecoder.decode(new byte[] {}, "");
    }

    @Override
    public void onActivityCreated(Activity activity,
            Bundle bundle) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle bundle) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * <p>
     * Description: recycle
     * </p>
     *
     */
    public void recycle() {
        // Emptying the unit id makes any later fetchAd on this instance return early, even if a
        // callback still calls it.
        AD_UNIT_ID = "";
        if (myApplication != null) {
            myApplication.unregisterActivityLifecycleCallbacks(this);
            try {
                // Any exception from removing the observer is swallowed, so recycle always
                // finishes.
                ProcessLifecycleOwner.get().getLifecycle()
                        .removeObserver(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * <p>
     * Description: showAdIfAvailable
     * </p>
     *
     */
    public void showAdIfAvailable() {
        try {
            // Shows only when no app-open ad is already on screen, an ad is loaded and an activity
            // is known; any other case falls through to fetchAd.
            if (!isShowingAd && isAdAvailable()) {
                StringDecoder.decode(new byte[] {}, "");
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                // Dropping the shown ad makes isAdAvailable false, so the fetchAd
                                // call below really requests a new ad instead of returning early.
                                AdmobAppOpenAd.this.appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    AdError adError) {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                isShowingAd = true;
                                // Reports the show with revenue 0 and empty currency and network,
                                // passing the unit id both as the unit id and as the element id.
                                AdmobAppOpenAd.this.logAd(
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        AD_UNIT_ID,
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        0,
                                        "",
                                        "",
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        AD_UNIT_ID);
                            }

                            @Override
                            public void onAdClicked() {
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                AdmobAppOpenAd.this.logAd(
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        AD_UNIT_ID,
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        0,
                                        "",
                                        "",
                                        StringDecoder
                                                .decode(new byte[] {}, ""),
                                        AD_UNIT_ID);
                            }

                            @Override
                            public void onAdImpression() {
                                StringDecoder
                                        .decode(new byte[] {}, "");
                                StringDecoder
                                        .decode(new byte[] {}, "");
                            }
                        };
                this.appOpenAd
                        .setFullScreenContentCallback(fullScreenContentCallback);
                // The callback is set before show so the show, click and dismiss events all reach
                // it.
                this.appOpenAd.show(this.currentActivity);
            } else {
                StringDecoder.decode(new byte[] {}, "");
                // Also reached while an ad is on screen; fetchAd then returns early because the ad
                // is still held and an activity is known.
                fetchAd();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * <p>
     * Description: updateUnitId
     * </p>
     *
     * @param unitId new ad unit id
     */
    public void updateUnitId(String unitId) {
        // Empty or unchanged ids are ignored; a new id applies only to later loads, and an ad that
        // is already loaded is kept.
        if (TextUtils.isEmpty(unitId)) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }
        if (TextUtils.equals(unitId, AD_UNIT_ID)) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }
        AD_UNIT_ID = unitId;
        StringDecoder.decode(new byte[] {}, "");
    }
}
