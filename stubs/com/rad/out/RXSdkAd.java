package com.rad.out;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.reward.RXRewardVideoAd;

/** Stand-in for the RX SDK's ad loader (see RXSDK): loads a rewarded video for a unit. */
public class RXSdkAd {

    public interface RXRewardVideoAdListener {
        void failure(RXAdInfo info, RXError error);
        void success(RXAdInfo info, RXRewardVideoAd ad);
    }

    public void loadRewardVideo(String unitId, final RXRewardVideoAdListener listener) {
        Log.i("rx", "loadRewardVideo " + unitId);
        final RXAdInfo info = new RXAdInfo(unitId);
        final String failure = RXSDK.loadFailure;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (failure != null) {
                listener.failure(info, new RXError(failure));
            } else {
                listener.success(info, new RXRewardVideoAd(info));
            }
        }, RXSDK.loadMillis);
    }
}
