package com.rad.out.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

/**
 * Stand-in for the RX SDK's loaded rewarded video: ready until shown once; a show answers, on
 * the main looper, shown, rewarded, then closed, as a video watched to its end.
 */
public class RXRewardVideoAd {

    private final RXAdInfo info;
    private RXRewardVideoEventListener listener;
    private boolean ready = true;

    public RXRewardVideoAd(RXAdInfo info) {
        this.info = info;
    }

    public void setRewardVideoEventListener(RXRewardVideoEventListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.i("rx", "show " + info.getUnitId());
        final boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onAdShowFail(info, new RXError("ad already shown"));
                return;
            }
            listener.onAdShow(info);
            listener.onRewarded(info);
            listener.onAdClose(info);
        });
    }
}
