package app.ads3;

/**
 * A full-screen ad.
 */
public interface InterstitialAd extends AdView<AdEventListener> {
}
