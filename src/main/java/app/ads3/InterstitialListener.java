package app.ads3;

/**
 * Event callbacks for interstitial ads.
 */
public interface InterstitialListener extends AdListener<InterstitialAd> {
}
