/*
 * Single rewarded-ad controller over a MAX rewarded loader. A unit id and an activity are needed
 * before createAndLoad builds a loader. It attaches a listener that forwards events, tagged with
 * the last shown placement, to an optional AdListener, then starts loading. Load and display
 * failures schedule reloads on the main handler with doubling delays. A hidden ad triggers an
 * immediate reload. isReady also reloads when an ad was displayed but never hidden for over 45
 * seconds.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.RewardedAdLoader;
import app.util.AppState;
import strings.StringDecoder;

public class RewardedAd {

    private static final RewardedAd INSTANCE;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set only in showAd. Callbacks before the first show, such as the first onAdLoaded, report
     * the empty string.
     */
    public static String currentPlacement = "";
    private String adUnitId = "";
    private RewardedAdLoader rewardedAd;
    /**
     * The exponent of the next retry delay, held between 0 and 10 by scheduleRetry and reset on
     * load, display or hide.
     */
    private int retryCount = 0;
    /**
     * Milliseconds when the current ad was displayed, or 0 after it was hidden or after a stale
     * reload in isReady.
     */
    private long shownTime = 0;
    private AdListener listener = null;
    /**
     * Reloads whichever loader is current when the delay ends, so a loader replaced in the
     * meantime is the one reloaded.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    static {
        INSTANCE = new RewardedAd();
    }

    private RewardedAd() {
    }

    public static RewardedAd getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores an empty id or the id already held. Otherwise it stores the new id and builds a
     * loader on the activity AppState holds. A null or finishing activity leaves no new loader.
     */
    public RewardedAd setAdUnitIdAndLoad(String id) {
        if (TextUtils.isEmpty(id)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(id, adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        adUnitId = id;
        StringDecoder.decode(new byte[]{}, "");
        createAndLoad(AppState.getActivity());
        return this;
    }

    /**
     * Each call builds a new loader and drops the previous one.
     */
    public RewardedAd loadAd(Activity activity) {
        createAndLoad(activity);
        return this;
    }

    public boolean isReady(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // This returns false when nothing was shown or the display is at most 45 s old. For
        // example, with shownTime t, a check at t+30,000 only returns false, while one at t+50,000
        // clears shownTime and reloads.
        if (shownTime <= 0 || System.currentTimeMillis() - shownTime <= 45000) {
            return false;
        }
        shownTime = 0L;
        rewardedAd.loadAd();
        return false;
    }

    public void showAd(Activity activity, String placement) {
        if (isReady(placement)) {
            // The placement is recorded before showing so that the display, click, reward and hide
            // callbacks carry it.
            currentPlacement = placement;
            rewardedAd.showAd(activity, placement);
        }
    }

    public RewardedAd setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the id without loading, unlike setAdUnitIdAndLoad. loadAd(activity) must follow
     * before the ad can become ready.
     */
    public RewardedAd setAdUnitId(String id) {
        this.adUnitId = id;
        return this;
    }

    private void scheduleRetry() {
        if (this.retryCount > 9) {
            this.retryCount = 9;
        }
        // Delays double from 1000 ms. After counts 0, 1 and 2 the next waits are 2000, 4000 and so
        // on. Capping the count at 9 keeps every wait from then on at 512,000 ms.
        int delayMs = (int) (1000 * Math.pow(2.0d, this.retryCount));
        AppState.getMainHandler().postDelayed(this.retryRunnable, delayMs);
        this.retryCount++;
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }

    private void createAndLoad(Activity activity) {
        try {
            if (TextUtils.isEmpty(this.adUnitId)) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            } else if (TextUtils.equals(this.adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            } else if (activity != null && !activity.isFinishing()) {
                // The loader is tied to this activity, so a finishing one is refused above.
                this.rewardedAd = RewardedAdLoader.create(this.adUnitId, activity);
                this.rewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdLoaded(MaxAd ad) {
                        if (listener != null) {
                            listener.onAdLoaded(currentPlacement);
                        }
                        resetRetryCount();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdDisplayed(MaxAd ad) {
                        // isReady reads this timestamp to detect an ad that was displayed but
                        // never hidden.
                        shownTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onAdShow(currentPlacement);
                        }
                        resetRetryCount();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdHidden(MaxAd ad) {
                        shownTime = 0L;
                        if (listener != null) {
                            listener.onAdHidden(currentPlacement);
                        }
                        resetRetryCount();
                        if (rewardedAd != null) {
                            // An ad can be shown only once, so the next one is requested as soon
                            // as this one closes.
                            rewardedAd.loadAd();
                        }
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdClicked(MaxAd ad) {
                        if (listener != null) {
                            listener.onAdClicked(currentPlacement);
                        }
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdLoadFailed(String s, MaxError error) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getMessage());
                        if (listener != null) {
                            listener.onAdLoadFailed(currentPlacement);
                        }
                        // Each failed load waits longer than the one before, through
                        // scheduleRetry.
                        scheduleRetry();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                        // A display failure reloads through the same backoff, but the AdListener
                        // is not told.
                        scheduleRetry();
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onRewardedVideoStarted(MaxAd ad) {
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                        if (listener != null) {
                            listener.onAdRewarded(currentPlacement);
                        }
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onRewardedVideoCompleted(MaxAd ad) {
                    }
                });
                // The listener is attached before the first load, so no load callback is missed.
                rewardedAd.loadAd();
            } else {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
