/*
 * Connects the reward ad of the AdManager singleton to the FullscreenAd contract. At construction
 * it sets the ad source from a decoded string and installs a BDAdvanceRewardListener. isLoaded and
 * show delegate to the singleton. Show, close, reward and click events go to the listener returned
 * by getListenerRef, each with this adapter as source. The load, failure, play-completed and
 * deeplink handlers are empty.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import app.ads2.AdManager;
import app.ads7.FullscreenAd;

import com.dhcw.sdk.BDAdvanceRewardListener;

public class RewardAdapter extends FullscreenAd {

    public RewardAdapter(Context context, String location) {
        super(context, location);

        setAdSource(strings.StringDecoder.decode(new byte[]{}, ""));
        registerListener();
    }
    private void registerListener() {
        AdManager.getInstance().setRewardListener(new BDAdvanceRewardListener() {
            @Override
            public void onAdShow() {
                // markShown runs whether or not getListenerRef returns a listener.
                markShown();
                if (getListenerRef() != null) {
                    getListenerRef().onAdShown(RewardAdapter.this);
                }
            }
            @Override
            public void onAdClose() {
                if (getListenerRef() != null) {
                    getListenerRef().onAdClosed(RewardAdapter.this);
                }
            }

            @Override
            public void onReward() {
                if (getListenerRef() != null) {
                    // The reward comes only from the SDK's own reward event. onPlayCompleted,
                    // which also fires at the end of playback, forwards nothing.
                    getListenerRef().onRewarded(RewardAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getListenerRef() != null) {
                    getListenerRef().onAdClicked(RewardAdapter.this);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
            }

            @Override
            public void onAdLoad() {
            }

            @Override
            public void onPlayCompleted() {
            }

            @Override
            public void onDeeplinkCallback(boolean b) {
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return AdManager.getInstance().isRewardLoaded();
    }

    @Override
    public void show(Activity activity, String location) {
        // Only the tag keeps the location. showRewardAd receives neither the activity nor the
        // location.
        setTag(location);
        AdManager.getInstance().showRewardAd();
    }
}
