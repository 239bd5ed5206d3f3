package com.fenreria.sdk.interactive;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;

/** Stand-in for the Fenreria ad SDK's interactive ad listener (see {@link InteractiveAdView}). */
public interface InteractiveAdListener {

    void onAdLoaded(FenreriaAd ad);

    void onAdLoadFailure(FenreriaAd ad, AdError error);

    void onError(FenreriaAd ad, AdError error);

    void onAdImpression(FenreriaAd ad);

    void onAdClosed(FenreriaAd ad);

    void onAdClicked(FenreriaAd ad);
}
