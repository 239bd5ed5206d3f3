package com.fenreria.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Fenreria ad SDK's rewarded video, one a unit: no network, so a load answers
 * loaded (or as {@link FenreRiaSdk} is set) and a show answers shown, completed (the reward),
 * then closed, without a screen, on the main looper. Each call is logged under the tag "fenreria".
 */
public class RewardedVideoAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoAd> ads = new HashMap<>();

    private final FenreriaAd ad;
    private RewardedVideoListener listener;
    private boolean ready;

    private RewardedVideoAd(String unitId) {
        ad = new FenreriaAd(unitId);
    }

    public static RewardedVideoAd getInstance(String unitId) {
        return ads.computeIfAbsent(unitId, RewardedVideoAd::new);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("fenreria", "rewarded loadAd " + ad.getUnitId());
        if (FenreRiaSdk.holdLoads) {
            return;
        }
        String failure = FenreRiaSdk.failure;
        MAIN.post(() -> {
            ready = failure == null;
            if (ready) {
                listener.onRewardedAdLoadSuccess(ad);
            } else {
                listener.onRewardedAdLoadFailure(ad, new AdError(failure));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.i("fenreria", "rewarded show " + ad.getUnitId());
        ready = false;
        MAIN.post(() -> {
            listener.onRewardedAdShowed(ad);
            listener.onRewardedAdCompleted(ad);
            listener.onRewardedAdClosed(ad);
        });
    }
}
