package app.ads7;

public interface BannerListener {

    void onBannerLoaded(BannerAd ad);
    void onBannerClicked(BannerAd ad);
    void onBannerClosed(BannerAd ad);

    // The adapters' names for the events: the waterfalls take a close in onBannerLoaded, a show in onBannerClosed.
    default void onAdShown(BannerAd ad) { onBannerClosed(ad); }
    default void onAdClosed(BannerAd ad) { onBannerLoaded(ad); }
    default void onAdClicked(BannerAd ad) { onBannerClicked(ad); }
}
