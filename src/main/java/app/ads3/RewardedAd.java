package app.ads3;

/**
 * A full-screen ad that grants a reward.
 */
public interface RewardedAd extends AdView<RewardedAd.RewardListener> {

    /**
     * The ad events, and the reward once the user earned it.
     */
    interface RewardListener extends AdEventListener {
        void onReward();
    }
}
