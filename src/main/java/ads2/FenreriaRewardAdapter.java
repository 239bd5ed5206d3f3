/*
 * Bridges the rewarded ad held by the FenreRiaManager singleton to the FullscreenAd contract. The
 * constructor sets the ad source from a decoded string and installs a RewardedAdListener.
 * Readiness checks and showing are delegated to the manager. Of the SDK events, only showed,
 * closed, completed and clicked are passed on, each to the adapter's listener with this adapter as
 * the source. The load-failure, load-success and show-error handlers have empty bodies.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import app.ads7.FullscreenAd;

import ads4.FenreRiaManager;
import ads4.RewardedAdListener;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;

public class FenreriaRewardAdapter extends FullscreenAd {
    public FenreriaRewardAdapter(Context context, String location) {
        super(context, location);
        setAdSource(strings.StringDecoder.decode(new byte[]{}, ""));
        registerListener();
    }
    private void registerListener() {
        FenreRiaManager.getInstance().setRewardedListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdLoadFailure(FenreriaAd fenreriaAd, AdError adError) {

            }

            @Override
            public void onRewardedAdLoadSuccess(FenreriaAd fenreriaAd) {

            }

            @Override
            public void onRewardedAdShowError(FenreriaAd fenreriaAd, AdError adError) {

            }

            @Override
            public void onRewardedAdShowed(FenreriaAd fenreriaAd) {
                // The shown mark is set first, whether or not a listener is attached.
                markShown();
                if (getListener() != null) {
                    getListener().onAdShown(FenreriaRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClosed(FenreriaAd fenreriaAd) {
                if (getListener() != null) {
                    getListener().onAdClosed(FenreriaRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdCompleted(FenreriaAd fenreriaAd) {
                // The reward is reported when the SDK signals that the rewarded ad completed, not
                // when it is closed.
                if (getListener() != null) {
                    getListener().onRewarded(FenreriaRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClick(FenreriaAd fenreriaAd) {
                if (getListener() != null) {
                    getListener().onAdClicked(FenreriaRewardAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return FenreRiaManager.getInstance().checkRewardedReady();
    }

    @Override
    public void show(Activity activity,String location) {
        // The activity argument is not passed on, because showRewardedAd takes no arguments. The
        // location survives only as the tag set just before.
        setTag(location);
        FenreRiaManager.getInstance().showRewardedAd();
    }
}
