/*
 * Adapts the interaction ad of the AdManager singleton to the BannerAd contract. The constructor
 * registers an SDK callback, while isLoaded and show delegate to the singleton. Only the SDK's
 * show, close and click events are passed on, each to the adapter's listener with the adapter
 * itself as the source.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import app.ads2.AdManager;
import app.ads7.BannerAd;

import com.dhcw.sdk.BDAdvanceInteractionListener;

public class BdInteractiveAdapter extends BannerAd {
    public BdInteractiveAdapter(Context context, String location) {
        super(context, location);

        // The callback is installed during construction, so it is already in place before show can
        // be called on this instance.
        registerListener();
    }

    private void registerListener() {
        AdManager.getInstance().setInteractionListener(new BDAdvanceInteractionListener() {
            @Override
            public void onAdSuccess() {

            }

            @Override
            public void onAdFailed(int code, String msg) {

            }

            @Override
            public void onAdShow() {
                // markShown runs before the listener check, so it happens even when no listener is
                // attached.
                markShown();
                if (getListener() != null) {
                    getListener().onAdShown(BdInteractiveAdapter.this);
                }
            }

            @Override
            public void onAdClose() {
                if (getListener() != null) {
                    getListener().onAdClosed(BdInteractiveAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getListener() != null) {
                    getListener().onAdClicked(BdInteractiveAdapter.this);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean b) {

            }
        });
    }



    @Override
    public boolean isLoaded() {
        return AdManager.getInstance().isInteractionLoaded();
    }

    @Override
    public void show(Activity activity, String location) {
        // The location is kept only as the tag and is stored before the SDK call, because the SDK
        // call itself receives just the activity.
        setTag(location);
        AdManager.getInstance().showInteractionAd(activity);
    }
}
