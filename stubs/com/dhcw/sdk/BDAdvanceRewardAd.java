package com.dhcw.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dhcw.sdk.manager.BDManager;

/**
 * Stand-in for the dhcw ad SDK's rewarded ad: no network, so a load answers loaded (or failed, as
 * {@link BDManager#loadFailure} is set) and a show answers shown, played, rewarded, then closed,
 * without a screen, on the main looper.
 * Each call is logged under the tag "dhcw".
 */
public class BDAdvanceRewardAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private BDAdvanceRewardListener listener;

    public BDAdvanceRewardAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setBdAdvanceRewardListener(BDAdvanceRewardListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Log.i("dhcw", "reward loadAD " + posId);
        String failure = BDManager.loadFailure;
        MAIN.post(() -> {
            if (failure != null) {
                listener.onAdFailed(-1, failure);
            } else {
                listener.onAdLoad();
            }
        });
    }

    public void showAd() {
        Log.i("dhcw", "reward showAd " + posId);
        MAIN.post(() -> {
            listener.onAdShow();
            listener.onPlayCompleted();
            listener.onReward();
            listener.onAdClose();
        });
    }
}
