package com.dhcw.sdk;

/** Stand-in for the dhcw ad SDK's interaction ad listener (see {@link BDAdvanceInteractionAd}). */
public interface BDAdvanceInteractionListener {

    void onAdClicked();

    void onAdClose();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdSuccess();

    void onDeeplinkCallback(boolean deeplink);
}
