/*
 * Callbacks a FullscreenAd reports through. onRewarded is separate from onAdClosed, so a reward is
 * signalled apart from the close.
 */
package app.ads7;

public interface FullscreenListener {
    void onAdLoaded(FullscreenAd ad);
    void onAdShown(FullscreenAd ad);
    void onAdClicked(FullscreenAd ad);
    void onAdClosed(FullscreenAd ad);
    void onRewarded(FullscreenAd ad);
}
