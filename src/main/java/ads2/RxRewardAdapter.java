/*
 * Adapts the reward video handled by the RewardVideoManager singleton to the FullscreenAd
 * contract. The constructor sets the ad source from a decoded string and sets a
 * RewardVideoListener on the manager. isLoaded asks whether the ad is ready, and show calls the
 * manager's show. Close, show, reward and click events reach the adapter's listener, with this
 * adapter as source. Load success, load failure and show failure have empty bodies.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import app.ads7.FullscreenAd;

import ads.reward.RewardVideoListener;
import ads.reward.RewardVideoManager;

import com.rad.RXError;
import com.rad.out.RXAdInfo;
import com.rad.out.reward.RXRewardVideoAd;

public class RxRewardAdapter extends FullscreenAd {
    public RxRewardAdapter(Context context, String location) {
        super(context, location);
        setAdSource(strings.StringDecoder.decode(new byte[]{}, ""));
        registerListener();
    }

    private void registerListener() {
        RewardVideoManager.getInstance().setListener(new RewardVideoListener() {
            @Override
            public void success(RXAdInfo rxAdInfo, RXRewardVideoAd rxRewardVideoAd) {

            }

            @Override
            public void failure(RXAdInfo rxAdInfo, RXError rxError) {

            }

            @Override
            public void onAdClose(RXAdInfo rxAdInfo) {
                // The RXAdInfo passed with each event is never read. Every forwarded event names
                // this adapter rather than the SDK ad object.
                if (getListener() != null) {
                    getListener().onAdClosed(RxRewardAdapter.this);
                }
            }

            @Override
            public void onAdShow(RXAdInfo rxAdInfo) {
                // The shown mark is set first, whether or not a listener is attached.
                markShown();
                if (getListener() != null) {
                    getListener().onAdShown(RxRewardAdapter.this);
                }
            }

            @Override
            public void onRewarded(RXAdInfo rxAdInfo) {
                if (getListener() != null) {
                    getListener().onRewarded(RxRewardAdapter.this);
                }
            }

            @Override
            public void onAdClick(RXAdInfo rxAdInfo) {
                if (getListener() != null) {
                    getListener().onAdClicked(RxRewardAdapter.this);
                }
            }

            @Override
            public void onAdShowFail(RXAdInfo rxAdInfo, RXError rxError) {

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return RewardVideoManager.getInstance().isAdReady();
    }

    @Override
    public void show(Activity activity, String location) {
        setTag(location);
        // The activity passed in is not used, and the manager's show takes no arguments. The
        // location is kept only as the tag.
        RewardVideoManager.getInstance().show();
    }
}
