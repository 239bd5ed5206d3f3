/*
 * Callback contract that RewardVideoManager drives: success or failure reports how a load ended,
 * and the other methods relay events from a loaded video while it is on screen.
 */
package ads.reward;

import com.rad.RXError;
import com.rad.out.RXAdInfo;
import com.rad.out.reward.RXRewardVideoAd;

public interface RewardVideoListener {

    void success(RXAdInfo rxAdInfo, RXRewardVideoAd ad);

    void failure(RXAdInfo rxAdInfo, RXError rxError);

    void onAdShow(RXAdInfo rxAdInfo);

    void onAdShowFail(RXAdInfo rxAdInfo, RXError error);

    void onAdClick(RXAdInfo rxAdInfo);

    void onAdClose(RXAdInfo rxAdInfo);

    void onRewarded(RXAdInfo rxAdInfo);

}
