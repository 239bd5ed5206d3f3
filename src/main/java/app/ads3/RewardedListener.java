package app.ads3;

/**
 * Event callbacks for Rewarded ads.
 */
public interface RewardedListener extends AdListener<RewardedAd> {
}
