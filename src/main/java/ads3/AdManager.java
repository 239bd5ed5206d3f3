/*
 * Singleton that takes JSON ad configuration, passes its arrays to AdapterAds and SdkFacade, picks
 * how each show request is served and forwards ad callbacks to listeners set by the app. Each
 * apply method parses its input and sets its own done flag only after it hands off a non-empty
 * primary array. Show calls try an AdapterAds unit first and otherwise fall back to slots,
 * recording that in fallbackRequested. The slot listener installed by initAds reads that flag
 * later to decide whether to report a reward. The forwarding listeners read the listener fields at
 * callback time, so the setters may run before or after initAds.
 */
package ads3;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appsflyer.ad.AdListener;
import com.appsflyer.ad.AppRuntime;
import com.appsflyer.ad.InterstitialAd;
import app.splash.DebugLog;
import com.appsflyer.AdAttributionTracker;
import com.appsflyer.FeatureSwitches;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads7.BannerAd;
import app.ads7.BannerListener;
import app.ads7.FullscreenAd;
import app.ads7.FullscreenListener;
import analytics.Tracker;
import app.facade.SdkFacade;
import strings.StringDecoder;

public class AdManager {
    /**
     * Receives every banner callback unchanged from initBanner; while null, banner events are
     * dropped.
     */
    private AdListener adListener = null;
    /**
     * Receives slot callbacks from initInterstitialAds under different method names; see that
     * method for the mapping.
     */
    private AdListener rewardListener = null;
    /**
     * Receives fullscreen unit events and fallback slot rewards; setLoadListener also registers it
     * directly on RewardedAd.
     */
    private AdListener loadListener = null;
    /**
     * Set once applyAdConfig passes a non-empty unit array to AdapterAds; after that, every later
     * call returns before parsing.
     */
    private boolean rewardConfigLoaded = false;
    private boolean bannerConfigLoaded = false;
    private boolean interstitialConfigLoaded = false;
    private boolean networkConfigLoaded = false;
    /**
     * True when the latest show request had no unit and fell back to slots; loadAd and
     * loadAdForActivity reset it to false.
     */
    private boolean fallbackRequested = false;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * access.
     */
    private static final AdManager INSTANCE = new AdManager();
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private AdManager() {
    }

    /**
     * Needs a JSON object with both checked keys and the ad-config switch on. A non-empty first
     * array goes to AdapterAds.loadUnits and marks the config done. A non-empty second array goes
     * to SdkFacade.loadConfig but sets no flag. For example, with an empty unit array and a
     * non-empty second array, loadConfig runs, the flag stays false, and the next call sends it
     * again.
     */
    public void applyAdConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        // Null or empty input, or an already applied config, returns before any parsing.
        if (TextUtils.isEmpty(rawConfig) || this.rewardConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (FeatureSwitches.isAdConfigEnabled() && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONArray jArray = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    JSONArray sArr = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    if (jArray != null && jArray.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        AdapterAds.getInstance().loadUnits(jArray);
                        this.rewardConfigLoaded = true;
                    }
                    if (sArr != null && sArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        SdkFacade.loadConfig(sArr);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON and exceptions from the hand-off calls are logged and not rethrown;
            // the flag stays false if the throw came before it was set.
            DebugLog.logError(TAG, String.valueOf(e));
        }
    }

    /**
     * Same shape as applyAdConfig: both keys must be present, a non-empty first array goes to
     * loadSlots and sets networkConfigLoaded, and a non-empty second array goes to
     * loadConfigSettings without setting any flag.
     */
    public void applyNetworkConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.networkConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (FeatureSwitches.isAdConfigEnabled() && json.has(StringDecoder.decode(new byte[]{}, "")) && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray jArray = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray sArr = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if (jArray != null && jArray.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdapterAds.getInstance().loadSlots(jArray);
                    this.networkConfigLoaded = true;
                }
                if (sArr != null && sArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.loadConfigSettings(sArr);
                }
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, String.valueOf(e));
        }
    }

    /**
     * Reads one array; only a non-empty one is queued through SdkFacade and marks banner config
     * done, so an empty array leaves later calls free to apply.
     */
    public void applyBannerConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.bannerConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (FeatureSwitches.isAdConfigEnabled() && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray banners = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if (banners != null && banners.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.queueBatch(banners);
                    this.bannerConfigLoaded = true;
                }
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, String.valueOf(e));
        }
    }

    /**
     * Unlike the other apply methods, rawConfig here is a bare JSON array. The switch is checked
     * before parsing, so while it is off nothing is parsed and the flag stays false for a later
     * call.
     */
    public void applyInterstitialConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.interstitialConfigLoaded) {
            return;
        }
        try {
            if (FeatureSwitches.isAdConfigEnabled()) {
                JSONArray jArray = new JSONArray(rawConfig);
                if (jArray.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.sendBatch(jArray);
                    this.interstitialConfigLoaded = true;
                }
            }
        } catch (Exception e) {
            String str = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
            DebugLog.logError(TAG, str);
        }
    }

    /**
     * True if either a unit (checked first) or a slot (through isLoaded) is available under this
     * name.
     */
    public boolean canShow(String slot) {
        return AdapterAds.getInstance().isUnitAvailable(slot) || isLoaded(slot);
    }

    public void showOrLoadAd(String placement) {
        if (AdapterAds.getInstance().isUnitAvailable(placement)) {
            AdapterAds.getInstance().showUnits(AppRuntime.getCurrentActivity(), placement);
            return;
        }
        // Set before showSlots so the slot listener sees the fallback when its callbacks arrive.
        this.fallbackRequested = true;
        AdapterAds.getInstance().showSlots(AppRuntime.getCurrentActivity(), placement);
    }

    public void setLoadListener(AdListener listener) {
        this.loadListener = listener;
        // The listener is registered on RewardedAd at this moment, while the AdapterAds forwarding
        // reads the field at callback time.
        com.appsflyer.ad.RewardedAd.getInstance().setListener(listener);
    }

    public void setRewardListener(AdListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Same as showBanner, but always uses the current activity from AppRuntime.
     */
    public void setBannerPosition(int position) {
        com.appsflyer.ad.BannerAd.getInstance().show(AppRuntime.getCurrentActivity(), position);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Each of the six callbacks is passed on unchanged to adListener, with a null check every
     * time, so adListener can be set or cleared at any point. The forwarding listener is then
     * attached to the given container.
     */
    private void initBanner(Activity activity, ViewGroup container) {
        com.appsflyer.ad.BannerAd.getInstance().setListener(new AdListener() {
            @Override
            public void onAdHidden(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdLoaded(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdClicked(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdLoadFailed(ad);
                }
            }

            @Override
            public void onAdRewarded(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdRewarded(ad);
                }
            }

            @Override
            public void onAdShow(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdShow(ad);
                }
            }
        }).attach(activity, container);
    }

    /**
     * Starts RewardedAd loading and registers a listener on AdapterAds that reduces each
     * FullscreenAd to its placement for loadListener. Shown and rewarded events are also logged
     * with their network and placement.
     */
    private void initRewardedAds(Activity activity) {
        com.appsflyer.ad.RewardedAd.getInstance().loadAd(activity);
        AdapterAds.getInstance().setExternalListener(new FullscreenListener() {
            @Override
            public void onAdLoaded(FullscreenAd ad) {
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdLoaded(ad.getPlacement());
                }
            }

            @Override
            public void onAdShown(FullscreenAd ad) {
                AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdShow(ad.getPlacement());
                }
            }

            @Override
            public void onAdClicked(FullscreenAd ad) {
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdClicked(ad.getPlacement());
                }
            }

            @Override
            public void onRewarded(FullscreenAd ad) {
                AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdRewarded(ad.getPlacement());
                }
            }

            @Override
            public void onAdClosed(FullscreenAd ad) {
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdHidden(ad.getPlacement());
                }
                // Runs even when loadListener is null, so the interstitial's last-shown time
                // follows every closed unit ad.
                InterstitialAd.getInstance().updateLastShownTime();
            }
        });
    }

    /**
     * Starts interstitial loading and installs the slot listener. Slot loaded reaches
     * rewardListener.onAdHidden, clicked reaches onAdLoaded, and closed reaches onAdShow. Only a
     * slot reached through a fallback also logs and reports a reward followed by hidden to
     * loadListener.
     */
    private void initInterstitialAds(Activity activity) {
        InterstitialAd.getInstance().loadAd(activity);
        AdapterAds.getInstance().setExternalSlotListener(new BannerListener() {
            @Override
            public void onBannerLoaded(BannerAd ad) {
                // The flag is read when the callback fires, so it reflects the most recent show or
                // load call, not necessarily the one that produced this slot.
                if (AdManager.this.fallbackRequested) {
                    AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                    if (AdManager.this.loadListener != null) {
                        AdManager.this.loadListener.onAdRewarded(ad.getPlacement());
                        AdManager.this.loadListener.onAdHidden(ad.getPlacement());
                    }
                }
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdHidden(ad.getPlacement());
                }
                // Both the loaded and closed callbacks stamp lastAdTime.
                AdManager.this.updateLastAdTime();
            }

            @Override
            public void onBannerClicked(BannerAd ad) {
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdLoaded(ad.getPlacement());
                }
            }

            @Override
            public void onBannerClosed(BannerAd ad) {
                if (AdManager.this.fallbackRequested) {
                    AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                }
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdShow(ad.getPlacement());
                }
                AdManager.this.updateLastAdTime();
            }
        });
    }

    /**
     * Same unit-then-slot choice as showOrLoadAd, but with a caller-supplied activity.
     */
    public void showAdForPlacement(Activity activity, String placement) {
        if (AdapterAds.getInstance().isUnitAvailable(placement)) {
            AdapterAds.getInstance().showUnits(activity, placement);
            return;
        }
        this.fallbackRequested = true;
        AdapterAds.getInstance().showSlots(activity, placement);
    }

    public void showOrLoadForActivity(Activity activity, String placement) {
        // The request is logged before the choice, so it is recorded even if neither path ends up
        // showing anything.
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
        if (AdapterAds.getInstance().isUnitAvailable(placement)) {
            AdapterAds.getInstance().showUnits(activity, placement);
            return;
        }
        this.fallbackRequested = true;
        AdapterAds.getInstance().showSlots(activity, placement);
    }

    public void showAdWithLog(String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
        if (AdapterAds.getInstance().isUnitAvailable(placement)) {
            AdapterAds.getInstance().showUnits(AppRuntime.getCurrentActivity(), placement);
            return;
        }
        this.fallbackRequested = true;
        AdapterAds.getInstance().showSlots(AppRuntime.getCurrentActivity(), placement);
    }

    public void logAdRequest(String adUnitId) {
        // unitName and network are null, so logEvent writes only the event name and this id.
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }

    /**
     * Clears fallbackRequested so a slot shown this way reports no reward to loadListener, and
     * goes straight to slots without checking units.
     */
    public void loadAd(String slotName) {
        this.fallbackRequested = false;
        AdapterAds.getInstance().showSlots(AppRuntime.getCurrentActivity(), slotName);
    }

    public void loadAdForActivity(Activity activity, String slotName) {
        this.fallbackRequested = false;
        AdapterAds.getInstance().showSlots(activity, slotName);
    }

    public void releaseBanner() {
        com.appsflyer.ad.BannerAd.getInstance().release();
    }

    /**
     * Starts attribution, then installs the rewarded, slot and banner forwarding listeners;
     * callbacks reach the app's listeners only after these have run.
     */
    public void initAds(Activity activity, ViewGroup bannerContainer) {
        AdAttributionTracker.initAds(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBanner(activity, bannerContainer);
    }

    /**
     * Checks slot availability only; canShow adds the unit check.
     */
    public boolean isLoaded(String slotName) {
        return AdapterAds.getInstance().isSlotAvailable(slotName);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showBanner(Activity activity, int position) {
        com.appsflyer.ad.BannerAd.getInstance().show(activity, position);
    }

    /**
     * Wall-clock milliseconds of the last slot loaded or closed callback, or 0 if none has
     * happened.
     */
    public long getLastAdTime() {
        return this.lastAdTime;
    }

    public void logImpression(String adUnitId) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }

    private long lastAdTime = 0;

    private void updateLastAdTime() {
        this.lastAdTime = new Date().getTime();
    }

    /**
     * Builds an inner object that always holds eventName and holds unitName, network and placement
     * only when they are non-empty. It nests that under an outer object with one fixed pair and
     * sends it to Tracker. For example, logAdRequest("u1") yields an inner object with just two
     * entries.
     */
    private void logEvent(String eventName, String unitName, String network, String placement) {
        try {
            JSONObject params = new JSONObject();
            JSONObject sdkTagInfo = new JSONObject();
            sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), eventName);
            if (!TextUtils.isEmpty(unitName)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), unitName);
            }
            if (!TextUtils.isEmpty(network)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), network);
            }
            if (!TextUtils.isEmpty(placement)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), placement);
            }
            params.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            params.put(StringDecoder.decode(new byte[]{}, ""), sdkTagInfo);
            Tracker.trackJson(StringDecoder.decode(new byte[]{}, ""), params);
        } catch (Exception e) {
            // Errors are printed and swallowed so logging never interrupts the show or callback
            // paths.
            e.printStackTrace();
        }
    }
}
