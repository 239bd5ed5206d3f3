package app.ads3;

/**
 * Event callbacks for native ads.
 */
public interface NativeAdListener extends AdListener<NativeAd> {
}
