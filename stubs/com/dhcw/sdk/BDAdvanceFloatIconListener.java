package com.dhcw.sdk;

/** Stand-in for the dhcw ad SDK's float icon listener (see {@link BDAdvanceFloatIconAd}). */
public interface BDAdvanceFloatIconListener {

    void onActivityClosed();

    void onAdClicked();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onDeeplinkCallback(boolean deeplink);
}
