package com.dhcw.sdk;

/** Stand-in for the dhcw ad SDK's rewarded ad listener (see {@link BDAdvanceRewardAd}). */
public interface BDAdvanceRewardListener {

    void onAdClicked();

    void onAdClose();

    void onAdFailed(int code, String msg);

    void onAdLoad();

    void onAdShow();

    void onPlayCompleted();

    void onReward();

    void onDeeplinkCallback(boolean deeplink);
}
