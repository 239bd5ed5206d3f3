/*
 * Static entry points that a script runtime calls, each forwarding to ad, analytics, vibration,
 * store or device helpers. Ad and UI actions are posted to AppHolder's main handler, so they run
 * later on the main thread and the caller gets no result. Queries read state on the caller's
 * thread and either return it or hand it to a script callback through
 * ExportJavaFunction.CallBackToJS. Shared state sits in singletons (SdkFacade, ActivityTracker,
 * the two AdManager classes, SplashOverlay, RetryingEventReporter), and the class itself holds
 * only a log tag. Event-tracking overloads without a flag pass false and funnel into Tracker, and
 * the two session-recording methods end in a delayed startup sequence.
 */
package app.ads6;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AttributionTracker;
import com.appsflyer.AppHolder;
import com.appsflyer.EventAnalytics;
import com.appsflyer.AdAttributionTracker;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads3.AdManager;
import analytics.PrefReader;
import analytics.Tracker;
import app.launch.SdkFacade;
import app.splash.AppUtils;
import app.splash.DeviceInfo;
import app.splash.EventTracker;
import app.splash.StoreUrlBuilder;
import app.splash.SplashOverlay;
import app.splash.VibrationHelper;
import strings.StringDecoder;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state: every field and method is static, so callers use the class directly.
 */
public class TrackingBridge {

    /**
     * Tag for the Log.e calls in trackEventWithFlag and loadPage.
     */
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Runs synchronously on the caller's thread, unlike the ad methods that post to the main
     * handler.
     */
    public static void pushState(String action) {
        StringDecoder.decode(new byte[]{}, "");
        SdkFacade.getInstance().logAction(action);
    }

    /**
     * Parses an object, reads an array from it under a key from StringDecoder, and replaces
     * SdkFacade's codes with the array's elements. Each element is cast straight to Integer, so an
     * array such as [3, 5] yields codes [3, 5]. A fractional value parsed as Double, or a value
     * beyond int range parsed as Long, throws ClassCastException.
     */
    public static void applyJsonIntList(String json) {
        StringDecoder.decode(new byte[]{}, "");
        List<Integer> codes = new ArrayList<>();
        // Any failure here (bad JSON, missing key, wrong element type) prints the trace and
        // returns before setCodes, so SdkFacade keeps its earlier codes rather than receiving a
        // partial list.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray(StringDecoder.decode(new byte[] {6, 89, 12, 2, 62, 10, 1, 69},
                    ""));
            for (int n = 0; n < arr.length(); n++) {
                codes.add((Integer) arr.get(n));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only after every element converted; an empty array passes an empty list.
        SdkFacade.getInstance().setCodes(codes);
    }

    /**
     * Posts an isEnabled check for the ad to the main thread and discards its result; the method
     * returns at once.
     */
    public static void cacheAd(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        // adId is final so the posted Runnable can capture it; the work runs on the main thread
        // whatever thread calls this.
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().isEnabled(adId);
            }
        });
    }

    public static void pauseAd(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().trackAdEvent(adId);
            }
        });
    }

    public static void setAppId(String appId) {
        StringDecoder.decode(new byte[]{}, "");
        EventAnalytics.logMessage(appId);
    }

    public static void setAdConfig(String config) {
        StringDecoder.decode(new byte[]{}, "");
        com.appsflyer.ad.AdManager.getInstance().setSdkInfo(config);
    }

    /**
     * Calls setUserInfo for the ad on the main thread only when two gates pass, both checked when
     * the task runs rather than when it is posted.
     */
    public static void loadAdIfAllowed(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // First gate: AppUtils.isSampled decides from SdkFacade's speed value whether this
                // call proceeds at all.
                if (!AppUtils.isSampled(SdkFacade.getInstance().getSpeed())) {
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                // Milliseconds since the last ad, measured against the time kept by the ads3
                // AdManager rather than the com.appsflyer.ad one used below.
                long elapsed = new Date().getTime() - AdManager.getInstance().getLastAdTime();
                // getRatio is scaled by 1000, so it is read as seconds. Example: ratio 30 gives
                // 30000 ms; if the last ad was 12 s ago, elapsed is 12000, below 30000, so the
                // call is skipped. The long is widened to float for the comparison.
                if (elapsed < SdkFacade.getInstance().getRatio() * 1000.0F) {
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                com.appsflyer.ad.AdManager.getInstance().setUserInfo(adId);
            }
        });
    }

    /**
     * setCustomData and the isEnabled check run synchronously; setAdUnitId is only posted. The
     * returned true means the ad was enabled at check time, not that setAdUnitId has already run.
     */
    public static boolean tryShowAd(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        com.appsflyer.ad.AdManager.getInstance().setCustomData(adId);
        if (com.appsflyer.ad.AdManager.getInstance().isEnabled(adId)) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.ad.AdManager.getInstance().setAdUnitId(adId);
                }
            });
            return true;
        }
        return false;
    }

    public static void hideAd(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().setMediationInfo(adId);
            }
        });
    }

    public static void setConfig(String config) {
        StringDecoder.decode(new byte[]{}, "");
        SdkFacade.getInstance().reportEventName(config);
    }

    /**
     * Same as recordEventWithTag with an empty tag: stores level and eventId in the
     * ActivityTracker session, then starts the delayed sequence.
     */
    public static void recordEvent(String category, int level, String eventId) {
        ActivityTracker.getInstance().setSession(level, eventId, "");
        scheduleDelayedInit(eventId);
    }

    /**
     * Same steps as tryShowAd, but the enabled flag goes to the script callback, which is invoked
     * before setAdUnitId is posted and also when the result is false.
     */
    public static void callbackAdShown(Object callback, final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        com.appsflyer.ad.AdManager.getInstance().setCustomData(adId);
        boolean result = com.appsflyer.ad.AdManager.getInstance().isEnabled(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
        if (result) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.ad.AdManager.getInstance().setAdUnitId(adId);
                }
            });
        }
    }

    /**
     * Goes through Tracker.logEvent with flag false; trackEventWithValue with the same arguments
     * goes through Tracker.sendJsonString instead.
     */
    public static void trackEvent(String eventName, String eventData) {
        logEventWithFlag(eventName, eventData, false);
    }

    public static void preloadAds() {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().destroyAd();
            }
        });
    }

    /**
     * The JSON is parsed on the caller's thread; when parseJsonToMap returns null nothing is
     * posted and the event is dropped, whereas dispatchParamsWithMode substitutes an empty map.
     */
    public static void dispatchParams(final String adId, String paramsJson) {
        StringDecoder.decode(new byte[]{}, "");
        final Map<String, String> params = AppUtils.parseJsonToMap(paramsJson);
        if (params != null) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventTracker.logEventWithParams(AppHolder.getApplication(), adId, params);
                }
            });
        }
    }

    /**
     * Passes the pair to Tracker.setBaseUrl synchronously.
     */
    public static void setUserProperty(String key, String value) {
        StringDecoder.decode(new byte[]{}, "");
        Tracker.setBaseUrl(key, value);
    }

    public static boolean hasFeature(String key) {
        return SdkFacade.getInstance().containsKey(key);
    }

    /**
     * Synchronous read of isInitialized; isAdShowing below reads isEnabled instead.
     */
    public static boolean isAdReady(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        return com.appsflyer.ad.AdManager.getInstance().isInitialized(adId);
    }

    public static boolean isAdShowing(String adId) {
        StringDecoder.decode(new byte[]{}, "");
        return com.appsflyer.ad.AdManager.getInstance().isEnabled(adId);
    }

    /**
     * Sets ActivityTracker's enabled flag at once, then after 10 ms on the main thread hides the
     * splash overlay, initializes the retrying reporter and reports elapsed step time, in that
     * order.
     */
    public static void scheduleDelayedInit(String eventId) {
        StringDecoder.decode(new byte[]{}, "");
        ActivityTracker.getInstance().enabled = true;
        AppHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().hide();
                RetryingEventReporter.getInstance().initialize();
                SdkFacade.getInstance().reportStepElapsed();
            }
        }, 10);
    }

    /**
     * Forwards the id to SdkFacade.trackMessage synchronously.
     */
    public static void setCustomerId(String customerId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + customerId;
        SdkFacade.getInstance().trackMessage(customerId);
    }

    /**
     * Counts one occurrence of the event with flag false.
     */
    public static void trackEventSimple(String eventName) {
        trackEventFlag(eventName, false);
    }

    /**
     * Returns the same SdkFacade duration as getSessionTimeoutMillis, widened to float here.
     */
    public static float getSessionTimeout() {
        StringDecoder.decode(new byte[]{}, "");
        return SdkFacade.getInstance().getDuration();
    }

    public static long getSessionTimeoutMillis() {
        StringDecoder.decode(new byte[]{}, "");
        return SdkFacade.getInstance().getDuration();
    }

    /**
     * Initializes AdAttributionTracker with the activity ActivityTracker holds; any exception is
     * printed and swallowed so the caller continues.
     */
    public static void initSdk() {
        StringDecoder.decode(new byte[]{}, "");
        try {
            AdAttributionTracker.init(ActivityTracker.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels vibration through VibrationHelper on the main thread.
     */
    public static void refreshSdk() {
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancel(AppHolder.getApplication());
            }
        });
    }

    /**
     * Posts cancelEvent for the ad; the main-thread handler runs posted tasks in the order they
     * were posted.
     */
    public static void startAdLoad(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().cancelEvent(adId);
            }
        });
    }

    /**
     * Posts logTrace for the ad on the main thread.
     */
    public static void stopAdLoad(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logTrace(adId);
            }
        });
    }

    /**
     * Synchronously returns the ad manager's isDebugEnabled value for the ad.
     */
    public static boolean checkAdState(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        boolean disabled = com.appsflyer.ad.AdManager.getInstance().isDebugEnabled(adId);
        String resultMessage = StringDecoder.decode(new byte[]{}, "") + disabled;
        return disabled;
    }

    /**
     * Synchronously returns the ad manager's isTraceEnabled value for the ad.
     */
    public static boolean isAdCached(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        return com.appsflyer.ad.AdManager.getInstance().isTraceEnabled(adId);
    }

    /**
     * Posts logVerbose for the ad on the main thread.
     */
    public static void resumeAd(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logVerbose(adId);
            }
        });
    }

    /**
     * Posts logWithContext for the ad on the main thread.
     */
    public static void reloadAd(String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logWithContext(adId);
            }
        });
    }

    /**
     * Posts EventTracker.logMessage with the application context and the id.
     */
    public static void showAdNow(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventTracker.logMessage(AppHolder.getApplication(), adId);
            }
        });
    }

    /**
     * Opens a store link from the current activity with SdkFacade's token on the main thread.
     */
    public static void showAdWithId(final String adId) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty is true for both null and an empty string, so either falls
                // back to StoreUrlBuilder's URL for this application.
                String id = TextUtils.isEmpty(adId)
                        ? StoreUrlBuilder.buildUrl(AppHolder.getApplication())
                        : adId;
                AppUtils.openStoreLink(ActivityTracker.getInstance().getCurrentActivity(),
                        id,
                        SdkFacade.getInstance().getToken());
            }
        });
    }

    /**
     * Runs the installed-app check from the current activity on the main thread and discards its
     * result; isPackageInstalled returns that check synchronously.
     */
    public static void sendAdEvent(final String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.isAppInstalled(ActivityTracker.getInstance().getCurrentActivity(), adId);
            }
        });
    }

    /**
     * Reports isEnabled to the callback without calling setCustomData first and without posting
     * setAdUnitId, unlike callbackAdShown.
     */
    public static void callbackAdReady(Object callback, String adId) {
        StringDecoder.decode(new byte[]{}, "");
        boolean result = com.appsflyer.ad.AdManager.getInstance().isEnabled(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    public static void setCountryCode(String countryCode) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + countryCode;
        SdkFacade.getInstance().setUserTag(countryCode);
    }

    /**
     * Returns AttributionTracker's install id unchanged.
     */
    public static String getDeviceId() {
        StringDecoder.decode(new byte[]{}, "");
        String id = AttributionTracker.getInstallId();
        String logMessage = StringDecoder.decode(new byte[]{}, "") + id;
        return id;
    }

    public static boolean isNetOptSuccessUsed() {
        // The && short-circuits, so NetOptCtrl is not queried while the feature switch is off.
        boolean used = FeatureSwitches.isNetOptEnabled() && NetOptCtrl.getInstance().isSuccessUsed();
        String logMessage = StringDecoder.decode(new byte[]{}, "") + used;
        return used;
    }

    public static void dismissAd(final String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().endEvent(adId);
            }
        });
    }

    /**
     * Stores level, eventId and tag in the session, then starts the delayed sequence of
     * scheduleDelayedInit.
     */
    public static void recordEventWithTag(String category, int level, String eventId, String tag) {
        ActivityTracker.getInstance().setSession(level, eventId, tag);
        scheduleDelayedInit(eventId);
    }

    /**
     * The JSON string goes to EventTracker unparsed, unlike dispatchParams, which parses it into a
     * map first.
     */
    public static void dispatchAdParams(final String adId, final String mapJson) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventTracker.logEventWithValue(AppHolder.getApplication(), adId, mapJson);
            }
        });
    }

    /**
     * Returns DeviceInfo's cached device id.
     */
    public static String getSdkVersion() {
        StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.getCachedDeviceId();
    }

    /**
     * Reads the preference string twice and returns the second read.
     */
    public static String getAppInstanceId() {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + PrefReader.getPrefString();
        return PrefReader.getPrefString();
    }

    /**
     * Returns SdkFacade's getVersion value; callbackDeviceId sends the same value.
     */
    public static String getCustomerUserId() {
        StringDecoder.decode(new byte[]{}, "");
        String userId = SdkFacade.getInstance().getVersion();
        String logMessage = StringDecoder.decode(new byte[]{}, "") + userId;
        return userId;
    }

    /**
     * Reports network connectivity for the application context.
     */
    public static boolean isSdkReady() {
        StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.isNetworkConnected(AppHolder.getApplication());
    }

    /**
     * Posts logSevere with the message on the main thread.
     */
    public static void logAdEvent(final String message) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logSevere(message);
            }
        });
    }

    /**
     * Posts logFatal with the message on the main thread.
     */
    public static void logAdError(final String message) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logFatal(message);
            }
        });
    }

    /**
     * Starts from the configuration locale's toString and normalizes it: one substring from
     * StringDecoder is replaced by another, then the text is split, and only the first two parts
     * are kept.
     */
    public static String getLocale() {
        StringDecoder.decode(new byte[]{}, "");
        String locale = AppHolder.getApplication().getResources().getConfiguration().locale.toString();
        String rawMessage = StringDecoder.decode(new byte[]{}, "") + locale;
        // An empty locale string skips normalization and is returned as is.
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.replace(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            // String.split takes a regular expression and drops trailing empty parts.
            String[] parts = locale.split(StringDecoder.decode(new byte[]{}, ""));
            // Only three or more parts are rewritten: parts a, b and c become a, joiner, b. Two or
            // fewer parts leave the replaced string unsplit.
            if (parts.length > 2) {
                locale = parts[0] + StringDecoder.decode(new byte[]{}, "") + parts[1];
            }
        }
        String resultMessage = StringDecoder.decode(new byte[]{}, "") + locale;
        return locale;
    }

    /**
     * Sends SdkFacade's duration to the script callback.
     */
    public static void callbackSessionTime(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        long duration = SdkFacade.getInstance().getDuration();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), duration);
    }

    /**
     * Returns SdkFacade.isReady; callbackUserState sends the same value to a callback.
     */
    public static boolean isSessionValid() {
        StringDecoder.decode(new byte[]{}, "");
        boolean valid = SdkFacade.getInstance().isReady();
        String logMessage = StringDecoder.decode(new byte[]{}, "") + valid;
        return valid;
    }

    /**
     * Posts beginEvent for the ad on the main thread.
     */
    public static void reportAdEvent(final String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().beginEvent(adId);
            }
        });
    }

    /**
     * Reports isInitialized, the same check as isAdReady, to the callback.
     */
    public static void callbackAdShownById(Object callback, String adId) {
        StringDecoder.decode(new byte[]{}, "");
        boolean result = com.appsflyer.ad.AdManager.getInstance().isInitialized(adId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), result);
    }

    /**
     * Passes the int to setAdGravity on the main thread.
     */
    public static void setAdSlot(final int slot) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().setAdGravity(slot);
            }
        });
    }

    /**
     * Runs the getLocale normalization, then sends the result to the callback.
     */
    public static void callbackLocale(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String locale = getLocale();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), locale);
    }

    /**
     * Sends the event through Tracker.sendJsonString with flag false.
     */
    public static void trackEventWithValue(String eventName, String eventData) {
        trackEventWithFlag(eventName, eventData, false);
    }

    /**
     * Counts one occurrence of the event through Tracker. The call is skipped only when the name
     * equals the StringDecoder string; a null name is not equal, so it still reaches Tracker.
     */
    public static void trackEventFlag(String eventName, boolean flag) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + eventName +
                StringDecoder.decode(new byte[]{}, "") + flag;
        if (!StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            Tracker.trackNumberWithFlag(eventName, 1, flag);
        }
    }

    /**
     * Sends the same connectivity result as isSdkReady to the callback.
     */
    public static void callbackSdkReady(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        boolean ready = DeviceInfo.isNetworkConnected(AppHolder.getApplication());
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ready);
    }

    /**
     * Posts logWarning with the message on the main thread.
     */
    public static void flushEvent(final String message) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + message;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logWarning(message);
            }
        });
    }

    /**
     * Data must be non-empty: null or empty data logs an error and returns before Tracker is
     * called.
     */
    public static void trackEventWithFlag(String eventName, String eventData, boolean flag) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + eventName +
                StringDecoder.decode(new byte[]{}, "") + flag;
        if (TextUtils.isEmpty(eventData)) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
            return;
        }
        // An exception from sendJsonString is printed and swallowed, so a malformed payload does
        // not reach the caller.
        try {
            Tracker.sendJsonString(eventName, eventData, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts updateAdAt with the ad id and rectangle.
     */
    public static void showAdRectAt(String adId, int x, int y, int width, int height) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().updateAdAt(adId, x, y, width, height);
            }
        });
    }

    /**
     * Returns DeviceInfo's Android id value.
     */
    public static String getSafeAndroidId() {
        StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.getAndroidIdSafe();
    }

    /**
     * Logs the event through Tracker.logEvent unless the name equals the StringDecoder string;
     * eventData is passed without an emptiness check.
     */
    public static void logEventWithFlag(String eventName, String eventData, boolean flag) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + eventName +
                StringDecoder.decode(new byte[]{}, "") + eventData +
                StringDecoder.decode(new byte[]{}, "") + flag;
        if (!StringDecoder.decode(new byte[]{}, "").equals(eventName)) {
            Tracker.logEvent(eventName, eventData, flag);
        }
    }

    /**
     * Returns the default locale's country code, which Locale gives as an empty string when it has
     * none.
     */
    public static String getCountry2() {
        StringDecoder.decode(new byte[]{}, "");
        String country = Locale.getDefault().getCountry();
        String logMessage = StringDecoder.decode(new byte[]{}, "") + country;
        return country;
    }

    /**
     * Posts removeUserProperty with the id on the main thread.
     */
    public static void sendAdStatus(final String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().removeUserProperty(adId);
            }
        });
    }

    /**
     * Sends the map through Tracker.trackPropertiesWithFlag with flag false.
     */
    public static void trackEventMap(String eventName, Map<String, Object> eventMap) {
        trackEventMapFlag(eventName, eventMap, false);
    }

    /**
     * The map reference itself is captured, so caller changes made before the main-thread task
     * runs are seen by EventTracker. A null map posts nothing.
     */
    public static void dispatchParamsMap(final String adId, final Map<String, String> params) {
        StringDecoder.decode(new byte[]{}, "");
        if (params != null) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventTracker.logEventWithParams(AppHolder.getApplication(), adId, params);
                }
            });
        }
    }

    /**
     * Synchronous check using the application context instead of the current activity.
     */
    public static boolean isPackageInstalled(String pkg) {
        return AppUtils.isAppInstalled(AppHolder.getApplication(), pkg);
    }

    public static void callbackDeviceId(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String userId = SdkFacade.getInstance().getVersion();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), userId);
    }

    /**
     * Passes the map to Tracker unchecked; there is no emptiness guard as in trackEventWithFlag.
     */
    public static void trackEventMapFlag(String eventName, Map<String, Object> eventMap, boolean flag) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + eventName +
                StringDecoder.decode(new byte[]{}, "") + flag;
        Tracker.trackPropertiesWithFlag(eventName, eventMap, flag);
    }

    /**
     * Posts setTrackingEnabled with the ad id and the flag.
     */
    public static void setAdFlag(final String adId, final boolean enabled) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().setTrackingEnabled(adId, enabled);
            }
        });
    }

    /**
     * Stores the pair in SdkFacade synchronously.
     */
    public static void setUserPair(String key, String value) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + key +
                StringDecoder.decode(new byte[]{}, "") + value;
        SdkFacade.getInstance().setStringPair(key, value);
    }

    /**
     * Synchronous call with no try, so any runtime exception from Tracker reaches the caller.
     */
    public static void trackEventJson(String eventName, JSONObject eventObj, boolean flag) {
        Tracker.sendJsonWithFlag(eventName, eventObj, flag);
    }

    /**
     * Passes the rectangle to hideAdAt. The other rectangle methods use updateAdAt,
     * loadAdAtActivity, showAdAt, showAdAtAnimated and moveAdAt, all posted the same way.
     */
    public static void setAdRect(final String adId, final int x, final int y, final int w, final int h) {
        StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().hideAdAt(adId, x, y, w, h);
            }
        });
    }

    /**
     * The current activity is read when the task runs on the main thread, not when this method is
     * called.
     */
    public static void setAdRectForNode(final String adId, final int x, final int y, final int w, final int h) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().loadAdAtActivity(
                        ActivityTracker.getInstance().getCurrentActivity(),
                        adId, x, y, w, h);
            }
        });
    }

    public static void logBoolean(boolean value) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + value;
    }

    /**
     * Sends the getCountry2 result to the callback.
     */
    public static void callbackCountry(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        String country = getCountry2();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), country);
    }

    /**
     * Unlike dispatchParams, a null parse result becomes an empty map, so the event is still
     * dispatched with no parameters.
     */
    public static void dispatchParamsWithMode(String adId, String paramsJson, int mode) {
        StringDecoder.decode(new byte[]{}, "");
        Map<String, String> params = AppUtils.parseJsonToMap(paramsJson);
        if (params == null) {
            params = new HashMap<>();
        }
        // Resolves to the Map overload; its null check always passes when called from here.
        dispatchParamsWithMode(adId, params, mode);
    }

    /**
     * Reports the state and id to SdkFacade; any exception is printed and swallowed.
     */
    public static void updateAdState(int state, String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + state;
        try {
            SdkFacade.getInstance().reportEventValue(state, adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts EventTracker.logEventWithParamsCount with the map and mode; a null map posts nothing.
     */
    public static void dispatchParamsWithMode(final String adId, final Map<String, String> params, final int mode) {
        StringDecoder.decode(new byte[]{}, "");
        if (params != null) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventTracker.logEventWithParamsCount(AppHolder.getApplication(), adId, params, mode);
                }
            });
        }
    }

    /**
     * Passes the rectangle to showAdAt on the main thread.
     */
    public static void setAdRectOnly(final String adId, final int x, final int y, final int w, final int h) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().showAdAt(adId, x, y, w, h);
            }
        });
    }

    /**
     * Sends SdkFacade.isReady to the callback.
     */
    public static void callbackUserState(Object callback) {
        StringDecoder.decode(new byte[]{}, "");
        boolean valid = SdkFacade.getInstance().isReady();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), valid);
    }

    /**
     * Posts logInfo with the key on the main thread.
     */
    public static void setTrackingKey(String key) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + key;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logInfo(key);
            }
        });
    }

    /**
     * Passes both ints to VibrationHelper.vibrateOneShot on the main thread.
     */
    public static void setAdPosition(final int x, final int y) {
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(AppHolder.getApplication(), x, y);
            }
        });
    }

    /**
     * Passes the string and int to VibrationHelper.vibrateFromJson on the main thread.
     */
    public static void setAdSize(final String size, final int duration) {
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateFromJson(AppHolder.getApplication(), size, duration);
            }
        });
    }

    /**
     * Reports the page id with the parsed map only when the map is non-null and non-empty;
     * otherwise it logs an error that includes the raw JSON.
     */
    public static void loadPage(int pageId, String mapJson) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + pageId;
        try {
            Map<String, String> map = AppUtils.parseJsonToMap(mapJson);
            if (map != null && !map.isEmpty()) {
                SdkFacade.getInstance().reportEventMap(pageId, map);
            } else {
                Log.e(logTag, StringDecoder.decode(new byte[]{},
                        "") + mapJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports state, key and value to SdkFacade; any exception is printed and swallowed.
     */
    public static void setAdValue(int state, String key, String value) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + state;
        try {
            SdkFacade.getInstance().reportEventWithParam(state, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void flushSdk() {
        StringDecoder.decode(new byte[]{}, "");
        SdkFacade.getInstance().flush();
    }

    /**
     * Reads a boolean from SdkFacade, with flag as the default value.
     */
    public static boolean isAdShown(String adId, boolean flag) {
        return SdkFacade.getInstance().getBoolean(adId, flag);
    }

    public static float getFloatConfig(String key, float defaultVal) {
        return SdkFacade.getInstance().getFloat(key, defaultVal);
    }

    public static String getStringConfig(String key, String defaultVal) {
        return SdkFacade.getInstance().getString(key, defaultVal);
    }

    /**
     * Adds a visibility flag to the rectangle and passes both to showAdAtAnimated.
     */
    public static void setAdRectFlag(final String adId, final int x, final int y,
                                     final int w, final int h, final boolean visible) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().showAdAtAnimated(adId, x, y, w, h, visible);
            }
        });
    }

    /**
     * Posts logDebug with the id on the main thread.
     */
    public static void reportAdClick(final String adId) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().logDebug(adId);
            }
        });
    }

    /**
     * Synchronous pass-through to AdAttributionTracker.
     */
    public static void sendCustomEvent(String tag, String message, Object data) {
        AdAttributionTracker.sendCustomEvent(tag, message, data);
    }

    public static void setAdRectNum(final String adId, final int x, final int y, final int w, final int h) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + adId;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().moveAdAt(adId, x, y, w, h);
            }
        });
    }

    /**
     * The feature switch is checked when the posted task runs, so a switch change between posting
     * and running decides whether netOptCtrl is called.
     */
    public static void enableNetOpt(final int level) {
        String logMessage = StringDecoder.decode(new byte[]{}, "") + level;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (FeatureSwitches.isNetOptEnabled()) {
                    NetOptCtrl.getInstance().netOptCtrl(level);
                }
            }
        });
    }

    public static void noOp(String value) {}
}
