package ads4;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;

public interface RewardedAdListener {
    /**
     * Call when rewarded ad is loaded successfully.
     *
     * @param ad current ad object
     */
    void onRewardedAdLoadSuccess(FenreriaAd ad);

    /**
     * Call when rewarded ad is loaded fail.
     *
     * @param ad    current ad object
     * @param error error info
     */
    void onRewardedAdLoadFailure(FenreriaAd ad, AdError error);

    /**
     * Call when rewarded ad is closed.
     *
     * @param ad current ad object
     */
    void onRewardedAdClosed(FenreriaAd ad);

    /**
     * Call when rewarded ad is completed.
     *
     * @param ad current ad object
     */
    void onRewardedAdCompleted(FenreriaAd ad);

    /**
     * Call when rewarded ad is started to show.
     *
     * @param ad current ad object
     */
    void onRewardedAdShowed(FenreriaAd ad);

    /**
     * Call when rewarded ad is clicked.
     *
     * @param ad current ad object
     */
    void onRewardedAdClick(FenreriaAd ad);

    /**
     * Call when rewarded ad is failed to show.
     *
     * @param ad    current ad object
     * @param error error info
     */
    void onRewardedAdShowError(FenreriaAd ad, AdError error);
}
