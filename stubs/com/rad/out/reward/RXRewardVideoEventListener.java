package com.rad.out.reward;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

/** Stand-in for the RX SDK's rewarded video events. */
public interface RXRewardVideoEventListener {

    void onAdShow(RXAdInfo info);

    void onAdShowFail(RXAdInfo info, RXError error);

    void onAdClick(RXAdInfo info);

    void onAdClose(RXAdInfo info);

    void onRewarded(RXAdInfo info);
}
