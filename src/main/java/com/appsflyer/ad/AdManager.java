/*
 * A singleton facade that forwards string-keyed calls to other ad singletons: ads3.AdManager
 * loads, shows and configures ads, ads.h5.AdManager hides, pauses, resumes, destroys and shows a
 * positioned view, AdEventTracker records events, and SdkFacade gets the remaining calls. Every
 * SdkFacade call is wrapped in SdkSwitches.isFacadeEnabled(), so with the switch off those calls
 * do nothing and its boolean queries return false. initialize is where DebugFlags, the analytics
 * and revenue trackers, SdkFacade and AdEventTracker get the application and the ConfigStore
 * parameter map, and it subscribes to network-option changes. attachBanner then hands the host
 * activity and container to ads3.AdManager.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.revenue.RevenueTracker;
import ads3.AnalyticsTracker;
import strings.StringDecoder;
import com.appsflyer.DebugFlags;
import com.appsflyer.NoOpTracker;
import com.appsflyer.SdkSwitches;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;
import com.ironsource.conf.DebugSettings;
import com.ironsource.gold.GoldSourceVersionF;
import app.config3.ConfigStore;
import events.EventCallback;
import app.facade.SdkFacade;
import callbacks.Callback;
import tracking.AdEventListener;
import tracking.AdEventTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * Created in the static block when the class loads, so getInstance returns the same object on
     * every call.
     */
    private static final AdManager INSTANCE;
    private boolean initialized = false;
    /**
     * Set in the static block before INSTANCE; used as the log tag when initialize finds no config
     * map.
     */
    private static String TAG;
    
    /**
     * Flattens a JSON object into a String map. It returns null for empty input or any parse
     * error. It skips empty keys and any value equal to the string StringDecoder returns here.
     */
    private Map<String, String> jsonToMap(String jsonSource) {
        if (TextUtils.isEmpty(jsonSource)) {
            return null;
        }
        try {
            // 将json字符串转为json对象
            JSONObject mJsonObject = new JSONObject(jsonSource);
            // 遍历json对象的keys，组装返回结果map
            Map<String, String> jsonMaps = new HashMap<>();
            // Iteration order follows JSONObject.keys(), and the HashMap keeps no order anyway, so
            // callers must not rely on it.
            Iterator<String> iterator = mJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = "";
                // Keys come from keys() of the same object, so has() is true here and value is the
                // coerced getString result; numbers and booleans become text.
                if (mJsonObject.has(key)) {
                    value = mJsonObject.getString(key);
                }
                if (TextUtils.equals(value,  StringDecoder.decode(new byte[]{}, ""))) {
                    continue;
                }
                jsonMaps.put(key, value);
            }
            return jsonMaps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passes the string unchanged to ads3.AdManager.applyAdConfig; this class adds no checks of
     * its own.
     */
    public void removeUserProperty(String s) {
        ads3.AdManager.getInstance().applyAdConfig(s);
    }

    public void addListener(AdListener callback) {
        ads3.AdManager.getInstance().setLoadListener(callback);
    }

    /**
     * Hands the callback to ads3.AdManager.setRewardListener, so it is registered as that
     * manager's reward listener.
     */
    public void removeListener(AdListener callback) {
        ads3.AdManager.getInstance().setRewardListener(callback);
    }

    public void setUserId(String s) {
        ads3.AdManager.getInstance().applyInterstitialConfig(s);
    }

    /**
     * Each log-style method below follows the same guard: with the facade switch off the string is
     * dropped silently.
     */
    public void logDebug(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.trackSimple(s);
        }
    }

    public void logInfo(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.flushQueue(s);
        }
    }

    public void logWarning(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.clearTag(s);
        }
    }

    public void trackEvent(String s) {
        // Routed to the positioned-view manager's hide, not to the event tracker.
        ads.h5.AdManager.getInstance().hide(s);
    }

    /**
     * The result is ads3.AdManager.isLoaded for the given string; no local state is read.
     */
    public boolean isInitialized(String s) {
        return ads3.AdManager.getInstance().isLoaded(s);
    }

    public boolean isEnabled(String s) {
        return ads3.AdManager.getInstance().canShow(s);
    }

    public void setAppInstanceId(String s) {
        ads3.AdManager.getInstance().applyBannerConfig(s);
    }

    public void logSevere(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.recordEvent(s);
        }
    }

    public void logFatal(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.recordScreen(s);
        }
    }

    public void beginEvent(String s) {
        ads.h5.AdManager.getInstance().pause(s);
    }

    public void endEvent(String s) {
        ads.h5.AdManager.getInstance().resume(s);
    }

    public void cancelEvent(String s) {
        ads.h5.AdManager.getInstance().destroy(s);
    }

    public void setCustomData(String s) {
        ads3.AdManager.getInstance().logAdRequest(s);
    }

    public void logTrace(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.recordError(s);
        }
    }

    public boolean isDebugEnabled(String s) {
    // Short-circuits to false without touching SdkFacade when the switch is off.
    return !SdkSwitches.isFacadeEnabled() ? false : SdkFacade.hasFeature(s);

    }

    public boolean isTraceEnabled(String s) {
        // Same guard as isDebugEnabled but asks SdkFacade.hasFlag.
        return SdkSwitches.isFacadeEnabled() ? SdkFacade.hasFlag(s) : false;

    }

    public void logVerbose(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.removeKey(s);
        }
    }

    public void logWithContext(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            // The activity is read from AppRuntime at call time rather than passed in, so it is
            // whatever activity is current when this runs.
            SdkFacade.showView(AppRuntime.getCurrentActivity(), s);
        }
    }

    public void trackAdEvent(String s) {
        AdEventTracker.getInstance().track(s);
    }

    public void setUserInfo(String s) {
        // Triggers an ad load in ads3.AdManager with the given string as its argument.
        ads3.AdManager.getInstance().loadAd(s);
    }

    public void setMediationInfo(String s) {
        ads3.AdManager.getInstance().showAdWithLog(s);
    }

    public void setSdkInfo(String s) {
        ads3.AdManager.getInstance().logImpression(s);
    }

    static {
        // TAG is assigned before INSTANCE, so the constructor and anything it reaches already see
        // the tag.
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public void initialize(final Application app) {
        // Without a config map, only the error log and the GoldSourceVersionF step below run.
        // DebugFlags and the ad modules stay uninitialised.
        Map<String, String> configMap = ConfigStore.getInstance().getParams();
        if (configMap != null) {
            // The switch is read once so DebugFlags.init and the listener registration below see
            // the same value.
            boolean enableNetOpt = SdkSwitches.isNetOptEnabled();

            DebugFlags.init(app, configMap, enableNetOpt);
            initAdModules(app, configMap);

            if (enableNetOpt) {
                // A new listener is added on every initialize call in which the switch is on.
                NetOptCtrl.getInstance().addListener(new NetOptListener() {
                    // 在主线程同步更新 DebugFlags
                    @Override
                    public void onNetOptChanged(final boolean enable) {
                        try {
                            // Posting moves DebugFlags.update onto the main thread whatever thread
                            // delivers the change. If posting throws, the change is printed and
                            // not applied.
                            AppRuntime.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DebugFlags.update(enable);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        // Runs whether or not the config map was found. Exceptions are printed so initialize still
        // returns normally.
        try {
            if (SdkSwitches.isGoldSourceEnabled()) {
                // Builds debug settings with setAssetsDex and setDevicePkgsDisable both true
                // before initialising with the configured option.
                GoldSourceVersionF.getInstance().setDebugSettings(DebugSettings.builder()
                        .setAssetsDex(true)
                        .setDevicePkgsDisable(true)
                        .build()
                ).initialize(StringDecoder.decode(new byte[]{}, ""), SdkSwitches.getGoldSourceOption());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(AdListener callback) {
        // Registers the callback as ads3.AdManager's general ad listener, separate from the load
        // and reward listeners set above.
        ads3.AdManager.getInstance().setAdListener(callback);
    }

    public void logMessage(String s) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.dispatch(s);
        }
    }

    /**
     * The positional methods pass x, y, w and h through untouched; this class applies no bounds or
     * unit conversion.
     */
    public void showAdAt(String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.showOverlay(AppRuntime.getCurrentActivity(), adId, x, y, w, h);
        }
    }

    public void setAdUnitId(String s) {
        ads3.AdManager.getInstance().showOrLoadAd(s);
    }

    public void showAdAtActivity(Activity activity, String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportArea(activity, adId, x, y, w, h);
        }
    }

    public void hideAdAt(String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportRect(AppRuntime.getCurrentActivity(), adId, x, y, w, h);
        }
    }

    /**
     * Unlike its neighbours this call has no facade guard and always reaches the positioned-view
     * manager.
     */
    public void loadAdAtActivity(Activity activity, String adId, int x, int y, int w, int h) {
        ads.h5.AdManager.getInstance().show(activity, adId, x, y, w, h);
    }

    public void updateAdAtActivity(Activity activity, String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportRect(activity, adId, x, y, w, h);
        }
    }

    public void updateAdAt(String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportArea(AppRuntime.getCurrentActivity(), adId, x, y, w, h);
        }
    }

    public void setAdUnitForActivity(Activity activity, String s) {
        // Shows or loads through ads3.AdManager using the given activity instead of a
        // current-activity lookup.
        ads3.AdManager.getInstance().showOrLoadForActivity(activity, s);
    }

    public void hideAdAtActivity(Activity activity, String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportBounds(activity, adId, x, y, w, h);
        }
    }

    public void loadAdForActivity(Activity activity, String s) {
        ads3.AdManager.getInstance().loadAdForActivity(activity, s);
    }

    /**
     * Order: analytics and revenue trackers first, then SdkFacade if enabled, then AdEventTracker,
     * each given the same config map.
     */
    private void initAdModules(final Application app, Map<String, String> configMap) {
        AnalyticsTracker.getInstance().initialize();
        RevenueTracker.getInstance().init();

        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.init(app, configMap, NoOpTracker.getInstance());
        }

        AdEventTracker.getInstance().init(app, configMap);
    }

    public void loadAd(String s) {
        // Forwards to ads3.AdManager.applyNetworkConfig.
        ads3.AdManager.getInstance().applyNetworkConfig(s);
    }

    public void attachBanner(Activity activity, ViewGroup viewGroup) {
        // ads3.AdManager gets the container first; facade tracking and retention events follow on
        // the same activity.
        ads3.AdManager.getInstance().initAds(activity, viewGroup);
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.startTracking(activity);
        }

        // Sent on each attachBanner call, so calling it per activity sends these events once per
        // call.
        AnalyticsTracker.getInstance().sendRetentionEvents();
    }

    public void setAdGravity(int position) {
        // The int is passed as-is to setBannerPosition; no range is checked here.
        ads3.AdManager.getInstance().setBannerPosition(position);
    }

    public void destroyAd() {
        // Releases the banner held by ads3.AdManager.
        ads3.AdManager.getInstance().releaseBanner();
    }

    public void showAdAtAnimated(String adId, int x, int y, int w, int h, boolean autoRefresh) {
        if (SdkSwitches.isFacadeEnabled()) {
            // The boolean is handed to SdkFacade.showBanner; the position comes from the current
            // activity.
            SdkFacade.showBanner(AppRuntime.getCurrentActivity(), adId, x, y, w, h, autoRefresh);
        }
    }

    public void setFacadeListener(Callback listener) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.register(listener);
        }
    }

    public void setEventListener(EventCallback listener) {
        // Registers the event callback on the positioned-view manager, not on AdEventTracker.
        ads.h5.AdManager.getInstance().setListener(listener);
    }

    public void setAdEventListener(AdEventListener listener) {
        AdEventTracker.getInstance().setListener(listener);
    }

    public void moveAdAt(String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.reportBounds(AppRuntime.getCurrentActivity(), adId, x, y, w, h);
        }
    }

    public void setTrackingEnabled(String s, boolean b) {
        // Enables or disables tracking for the given key in AdEventTracker.
        AdEventTracker.getInstance().setEnabled(s, b);
    }

    public void setAdOrientation(Activity activity, int position) {
        // The int goes to ads3.AdManager.showBanner as its position, together with the activity.
        ads3.AdManager.getInstance().showBanner(activity, position);
    }

    public void prepareAd(Activity activity, String s) {
        // Shows the ad for the given placement through ads3.AdManager.
        ads3.AdManager.getInstance().showAdForPlacement(activity, s);
    }

    public void showAdAtPosition(Activity activity, String adId, int x, int y, int w, int h) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.showOverlay(activity, adId, x, y, w, h);
        }
    }

    public void showAdAtPositionAnimated(Activity activity, String adId, int x, int y, int w, int h, boolean autoRefresh) {
        if (SdkSwitches.isFacadeEnabled()) {
            SdkFacade.showBanner(activity, adId, x, y, w, h, autoRefresh);
        }
    }
}
