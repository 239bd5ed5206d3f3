/*
 * Each loader holds one MaxRewardedAd obtained through the static create factory, since the
 * constructor is private. It passes listener, load, readiness and show calls to that ad unchanged.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/** A MAX rewarded ad for one unit, shown over the given activity with a placement. */
public class RewardedAdLoader {
    private final MaxRewardedAd rewardedAd;

    private RewardedAdLoader(MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public static RewardedAdLoader create(String adUnitId, Activity activity) {
        // MaxRewardedAd.getInstance hands back a shared ad per unit id, so loaders created for the
        // same unit drive one ad object.
        return new RewardedAdLoader(MaxRewardedAd.getInstance(adUnitId, activity));
    }

    public void setListener(MaxRewardedAdListener listener) {
        rewardedAd.setListener(listener);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd(Activity activity, String placement) {
        // The arguments reach MAX in the opposite order: placement, then activity.
        rewardedAd.showAd(placement, activity);
    }
}
