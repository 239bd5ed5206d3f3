package com.appsflyer.ad;

/**
 * Callbacks for ad lifecycle events, each given a unit id string; callers in this package may pass
 * an empty string or a placement instead of an id.
 */
public interface AdListener {

    /**
     * 广告加载完成回调
     */
    void onAdLoaded(String unitId);

    /**
     * 广告加载失败回调
     */
    void onAdLoadFailed(String unitId);

    /**
     * 广告显示成功回调
     */
    void onAdShow(String unitId);

    /**
     * 广告被关闭回调
     */
    void onAdHidden(String unitId);

    /**
     * 广告被用户点击后回调
     */
    void onAdClicked(String unitId);

    /**
     * 激励视频广告激励发放回调
     */
    void onAdRewarded(String unitId);
}
