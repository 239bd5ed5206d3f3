/*
 * Relays events of the interactive placement from the SpinManager singleton to the BannerAd
 * contract. The constructor sets the ad source from a decoded string and registers a SpinCallback
 * as the manager's fallback listener. isLoaded asks the manager whether the placement is ready,
 * and show opens the interactive view. Of the many callbacks, only three are forwarded: icon click
 * as clicked, interactive open as shown, and interactive close as closed, all with this adapter as
 * source. Init, icon loading, reward and offer-wall callbacks have empty bodies.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import app.ads7.BannerAd;

import spin.bridge.SpinCallback;
import spin.bridge.SpinManager;

import com.spin.ok.gp.utils.Error;

public class InteractiveAdapter extends BannerAd {
    public InteractiveAdapter(Context context, String location) {
        super(context, location);

        setAdSource(strings.StringDecoder.decode(new byte[]{}, ""));
        registerListener();
    }

    private void registerListener() {

        SpinManager.getInstance().setFallbackListener(new SpinCallback() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed(Error error) {

            }

            @Override
            public void onIconReady(String location) {

            }

            @Override
            public void onIconLoadFailed(String location, Error error) {

            }

            @Override
            public void onIconClick(String location) {
                // A click on the icon is reported as an ad click, even though the shown event
                // comes from the interactive view opening rather than from the icon.
                if (getListener() != null) {
                    getListener().onAdClicked(InteractiveAdapter.this);
                }
            }

            @Override
            public void onIconShowFailed(String location, Error error) {

            }

            @Override
            public void onInteractiveOpen(String location) {
                // The shown mark is set before, and independently of, notifying a listener.
                markShown();
                if (getListener() != null) {
                    getListener().onAdShown(InteractiveAdapter.this);
                }
            }

            @Override
            public void onInteractiveOpenFailed(String location, Error error) {

            }

            @Override
            public void onInteractiveClose(String location) {
                // Closing the interactive view is what counts as the ad closing. Icon events other
                // than clicks produce no notification.
                if (getListener() != null) {
                    getListener().onAdClosed(InteractiveAdapter.this);
                }
            }

            @Override
            public void onRewards(String s) {

            }

            @Override
            public void onOfferWallClose(String s) {

            }

            @Override
            public void onOfferWallOpen(String s) {

            }

            @Override
            public void onOfferWallOpenFailed(String s, Error error) {

            }
        });
    }


    @Override
    public boolean isLoaded() {
        return SpinManager.getInstance().isPlacementReady();
    }

    @Override
    public void show(Activity activity, String location) {
        // openInteractive is called with neither the activity nor the location. The location is
        // kept only as the tag.
        setTag(location);
        SpinManager.getInstance().openInteractive();
    }
}
