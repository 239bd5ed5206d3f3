package app.ads7;

public interface BannerListener {

    void onBannerLoaded(BannerAd ad);
    void onBannerClicked(BannerAd ad);
    void onBannerClosed(BannerAd ad);
}
