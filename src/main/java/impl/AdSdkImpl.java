/*
 * Implements the ads3 facade over the inneractive SDK. Each requestAd call builds an r_2 unit for
 * the spot, wraps it in the ad type its listener expects and loads it. The listener then gets that
 * wrapper when the unit reports it has loaded, or an AdException with the unit's error text. The
 * wrappers only delegate to their unit, so readiness and showing follow the unit's own state after
 * the load. The test-mode flag is read as each unit is created.
 */
package impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.f.c0.r_2;

import java.util.Map;

import org.json.JSONObject;

import app.ads3.Ad;
import app.ads3.AdEventListener;
import app.ads3.AdException;
import app.ads3.AdListener;
import app.ads3.AdRenderOptions;
import app.ads3.AdRequest;
import app.ads3.AdRequestInfo;
import app.ads3.AdSdk;
import app.ads3.AdView;
import app.ads3.ErrorType;
import app.ads3.InterstitialAd;
import app.ads3.InterstitialListener;
import app.ads3.NativeAd;
import app.ads3.NativeAdListener;
import app.ads3.RewardedAd;
import app.ads3.RewardedListener;

/**
 * The Fyber facade over the inneractive SDK: each request loads an ad unit for its spot and hands
 * the listener the ad, or the SDK's error.
 */
public class AdSdkImpl extends AdSdk {

    /**
     * Passed to each new r_2 unit and false until setTestMode is called; units built earlier keep
     * the flag they were made with.
     */
    private boolean testMode;

    @Override
    public void setTestMode(boolean isMediation) {
        testMode = isMediation;
    }

    @Override
    public void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, RewardedListener listener) {
        // The wrapper shares this unit, so the object given to onAdLoaded sees the state the load
        // leaves behind.
        r_2 unit = new r_2(spotId, testMode);
        load(unit, extras, localExtras, listener, new Rewarded(unit));
    }

    @Override
    public void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, NativeAdListener listener) {
        r_2 unit = new r_2(spotId, testMode);
        load(unit, extras, localExtras, listener, new Native(unit));
    }

    @Override
    public void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, InterstitialListener listener) {
        r_2 unit = new r_2(spotId, testMode);
        load(unit, extras, localExtras, listener, new Interstitial(unit));
    }

    private <T extends Ad> void load(r_2 unit, JSONObject extras, Map<String, String> localExtras,
                                     AdListener<T> listener, T ad) {
        // On success the listener gets the prebuilt wrapper, not the unit, so callers see only
        // ads3 types.
        unit.load(extras, localExtras, new r_2.Callback() {
            @Override
            public void onLoaded() {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onFailed(String error) {
                // The SDK's error string becomes the exception message, with no mapping to an
                // ErrorType.
                listener.onAdError(new AdException(error));
            }
        });
    }

    @Override
    public boolean isInitialized() {
        // Reports the inneractive SDK's global initialisation, which is independent of this facade
        // and its test flag.
        return InneractiveAdManager.isInitialized();
    }

    // Nothing reads a request's details or URL: the SDK keeps them to itself.
    @Override
    public AdRequestInfo getAdManager(String spotId) {
        return null;
    }

    @Override
    public AdRequestInfo getAdManager() {
        return null;
    }

    @Override
    public String getAdRequestUrl(AdRequest adRequest) {
        return null;
    }

    /**
     * Holds the show logic shared by interstitial and rewarded ads, and each subclass fixes T to
     * its listener type.
     */
    private static class Fullscreen<T extends AdEventListener> implements AdView<T> {
        final r_2 unit;

        Fullscreen(r_2 unit) {
            this.unit = unit;
        }

        @Override
        public boolean isReady() {
            return unit.isReady();
        }

        @Override
        public void show(Activity activity, T listener) {
            // Checking readiness first turns a show on a unit that is not ready into
            // GENERIC_SHOW_ERROR, without calling the SDK.
            if (!unit.isReady()) {
                listener.onError(ErrorType.GENERIC_SHOW_ERROR);
                return;
            }
            // The flag is true only for Rewarded, because Interstitial does not implement
            // RewardedAd.
            unit.show(activity, this instanceof RewardedAd, new r_2.ShowCallback() {
                @Override
                public void onShown() {
                    listener.onShow();
                }

                // The cast depends on this callback coming only for rewarded shows, whose listener
                // type is RewardListener.
                @Override
                public void onRewarded() {
                    ((RewardedAd.RewardListener) listener).onReward();
                }

                @Override
                public void onClosed() {
                    listener.onClose();
                }
            });
        }
    }

    /**
     * Fixes the listener to plain AdEventListener, so show passes false as the rewarded flag.
     */
    private static class Interstitial extends Fullscreen<AdEventListener> implements InterstitialAd {
        Interstitial(r_2 unit) {
            super(unit);
        }
    }

    /**
     * Its listener type adds onReward, and because it implements RewardedAd, show asks the unit
     * for a rewarded display.
     */
    private static class Rewarded extends Fullscreen<RewardedAd.RewardListener> implements RewardedAd {
        Rewarded(r_2 unit) {
            super(unit);
        }
    }

    /**
     * Renders into a given container and reads the unit's index, image count and clickable flag
     * from its fields on each call.
     */
    private static class Native implements NativeAd {
        private final r_2 unit;

        Native(r_2 unit) {
            this.unit = unit;
        }

        @Override
        public void renderTo(ViewGroup adContainer, AdRenderOptions options) {
            // The render options are not passed on, so only the container reaches the unit.
            unit.render(adContainer);
        }

        @Override
        public boolean isReady() {
            return unit.isReady();
        }

        @Override
        public int getIndex() {
            return unit.index;
        }

        @Override
        public int getImageCount() {
            return unit.imageCount;
        }

        @Override
        public boolean isClickable() {
            return unit.clickable;
        }
    }
}
