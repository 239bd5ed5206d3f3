/*
 * Gives the rest of the app one entry point for lifecycle forwarding, remote config reads, event
 * reporting and alerts, and hands each call to a subsystem singleton. Lifecycle callbacks fan out
 * to EventBus, EventAnalytics, AttributionTracker, AdAttributionTracker, BillingFacade and
 * SyncManager. Getters read RemoteConfig, AppConfig, SettingsHolder or SessionTimer. Timing
 * reports take AppHolder's milliseconds since start and pass them to reportEvent, which builds a
 * JSON object for Tracker. Most methods branch on isPrimaryChannel, which is re-read on every call
 * and never cached here.
 */
package app.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AttributionTracker;
import com.appsflyer.AppHolder;
import com.appsflyer.EventAnalytics;
import com.appsflyer.AdAttributionTracker;
import com.appsflyer.FeatureSwitches;

import app.events.SessionTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.splash.DeviceInfo;

import analytics.Tracker;

import app.config.DataManager;
import settings.RemoteConfig;
import settings.SettingsHolder;
import settings.AppConfig;
import app.billing.BillingFacade;
import app.events.SyncManager;
import app.referrer.ReferrerTracker;
import app.session.SessionManager;
import app.events2.EventBus;
import app.events2.Topic;
import strings.StringDecoder;

public class SdkFacade {

    /**
     * Eager singleton, so every caller shares the same sessionCount.
     */
    private static final SdkFacade instance = new SdkFacade();
    private long startTime = System.currentTimeMillis();
    private int sessionCount = 0;

    /**
     * Builds one JSON payload with the event id, an optional duration and an optional debug flag,
     * then sends it through Tracker under a decoded name. For example, durationMs of -1 or 120000
     * drops the duration key, while 119999 keeps it. Any JSON or send exception is printed and not
     * rethrown, so callers never see a failure.
     */
    private void reportEvent(String eventId, long durationMs, boolean debugOn) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, ""), eventId);
            // durations outside (0, 120000) ms are left out
            if (durationMs > 0 && durationMs < 120000) {
                json.put(StringDecoder.decode(new byte[]{}, ""), durationMs);
            }
            if (debugOn) {
                json.put(StringDecoder.decode(new byte[]{}, ""), true);
            }
            Tracker.sendJson(StringDecoder.decode(new byte[]{}, ""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SdkFacade() {
    }

    public static SdkFacade getInstance() {
        return instance;
    }

    /**
     * Debug state from AppHolder, used only as the debug flag in reportEvent payloads.
     */
    private boolean isTrackingEnabled() {
        return AppHolder.isDebugEnabled();
    }

    /**
     * Passes msg as the key with an empty value. On the primary channel setStringPair ignores the
     * value and calls BillingFacade.purchase with msg.
     */
    public void trackMessage(String msg) {
        setStringPair(msg, "");
    }

    /**
     * Only starts install-referrer tracking with the given application.
     */
    public void init(Application application) {
        ReferrerTracker.getInstance().startInstallReferrer(application);
    }

    /**
     * SyncManager is initialised with each created activity.
     */
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        if (isPrimaryChannel()) {
            SyncManager.getInstance().init(activity);
        } else {
            SyncManager.getInstance().init(activity);
        }
    }

    /**
     * Releases BillingFacade resources for the activity being destroyed.
     */
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (isPrimaryChannel()) {
            BillingFacade.release(activity);
        } else {
            BillingFacade.release(activity);
        }
    }

    /**
     * The primary channel also resumes BillingFacade; otherwise the sequence, starting with the
     * resume topic on EventBus, is the same for both channels.
     */
    public void onActivityResumed(@NonNull Activity activity) {
        if (isPrimaryChannel()) {
            EventBus.getInstance().publish(Topic.resumeEvent, null);
            EventAnalytics.onResume(activity);
            AttributionTracker.onResume();
            BillingFacade.onResume(activity);
            AdAttributionTracker.onResume(activity);
            SyncManager.getInstance().onResume(activity);
        } else {
            EventBus.getInstance().publish(Topic.resumeEvent, null);
            EventAnalytics.onResume(activity);
            AttributionTracker.onResume();
            AdAttributionTracker.onResume(activity);
            SyncManager.getInstance().onResume(activity);
        }
    }

    /**
     * Mirrors onActivityResumed with the pause topic, but has no billing step on either channel
     * and calls SyncManager.restore where resume calls onResume.
     */
    public void onActivityPaused(@NonNull Activity activity) {
        if (isPrimaryChannel()) {
            EventBus.getInstance().publish(Topic.pauseEvent, null);
            EventAnalytics.onPause(activity);
            AttributionTracker.onPause();
            AdAttributionTracker.onPause(activity);
            SyncManager.getInstance().restore(activity);
        } else {
            EventBus.getInstance().publish(Topic.pauseEvent, null);
            EventAnalytics.onPause(activity);
            AttributionTracker.onPause();
            AdAttributionTracker.onPause(activity);
            SyncManager.getInstance().restore(activity);
        }
    }

    /**
     * The primary channel uses Tracker.init; other channels use Tracker.initSdk with a decoded
     * second argument.
     */
    public void startTracking(Application application) {
        if (isPrimaryChannel()) {
            Tracker.init(application);
        } else {
            Tracker.initSdk(application, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public String getVersion() {
        if (isPrimaryChannel()) {
            return SettingsHolder.getInstance().getStoredValue();
        } else {
            return SettingsHolder.getInstance().getStoredValue();
        }
    }

    public void start() {
        if (isPrimaryChannel()) {
            AppConfig.getInstance().initDeviceState();
        } else {
            AppConfig.getInstance().initDeviceState();
        }
    }

    public void flush() {
        if (isPrimaryChannel()) {
            DataManager.getInstance().requestRefresh();
        } else {
            DataManager.getInstance().requestRefresh();
        }
    }

    public void logAction(String action) {
        if (isPrimaryChannel()) {
            DataManager.getInstance().dispatchParsedRequest(action);
        } else {
            DataManager.getInstance().dispatchParsedRequest(action);
        }
    }

    public void setUserTag(String tag) {
        if (isPrimaryChannel()) {
            SyncManager.getInstance().addTrackedId(tag);
        } else {
            SyncManager.getInstance().addTrackedId(tag);
        }
    }

    public void setCodes(List<Integer> codes) {
        if (isPrimaryChannel()) {
            DataManager.getInstance().requestByIds(codes);
        } else {
            DataManager.getInstance().requestByIds(codes);
        }
    }

    /**
     * Sends two events with duration -1, so reportEvent leaves the duration field out of both
     * payloads.
     */
    public void reportSessionState() {
        boolean debug = isTrackingEnabled();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), -1, debug);
        reportEvent(StringDecoder.decode(new byte[]{}, ""), -1, debug);
    }

    /**
     * Elapsed time comes from AppHolder. Once 120000 ms or more have passed, the duration is
     * dropped from the payload but the event is still sent.
     */
    public void reportSessionEnd() {
        long elapsed = AppHolder.getMillisSinceStart();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), elapsed, isTrackingEnabled());
    }

    public void reportHeartbeat() {
        long elapsed = AppHolder.getMillisSinceStart();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), elapsed, isTrackingEnabled());
    }

    public void reportStepElapsed() {
        long elapsed = AppHolder.getMillisSinceStart();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), elapsed, isTrackingEnabled());
    }

    public void reportElapsedTime() {
        long elapsed = AppHolder.getMillisSinceStart();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), elapsed, isTrackingEnabled());
    }

    public void reportConsent() {
        if (isPrimaryChannel()) {
            EventBus.getInstance().publish(Topic.consentEvent, Boolean.valueOf(DeviceInfo.isNetworkConnected(AppHolder.getApplication())));
        } else {
            EventBus.getInstance().publish(Topic.consentEvent, Boolean.valueOf(DeviceInfo.isNetworkConnected(AppHolder.getApplication())));
        }
    }

    /**
     * Counts calls in sessionCount before sending the elapsed-time event; the payload does not
     * include the counter.
     */
    public void reportLaunchCount() {
        sessionCount++;
        long elapsed = AppHolder.getMillisSinceStart();
        reportEvent(StringDecoder.decode(new byte[]{}, ""), elapsed, isTrackingEnabled());
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Puts key under one decoded name, and value under another only when value is non-empty, then
     * forwards the map to reportEventMap. For example, a null value gives a one-entry map.
     */
    public void reportEventWithParam(int code, String key, String value) {
        if (isPrimaryChannel()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, ""), key);
            if (!TextUtils.isEmpty(value)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), value);
            }
            reportEventMap(code, params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, ""), key);
            if (!TextUtils.isEmpty(value)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), value);
            }
            reportEventMap(code, params);
        }
    }

    /**
     * The channel changes the target: primary calls BillingFacade.purchase with the key only,
     * other channels send both key and value through SyncManager.
     */
    public void setStringPair(String key, String value) {
        if (isPrimaryChannel()) {
            BillingFacade.purchase(key);
        } else {
            SyncManager.getInstance().sendEvent(key, value);
        }
    }

    /**
     * DataManager.requestWithParams receives code and params exactly as given.
     */
    public void reportEventMap(int code, Map<String, String> params) {
        if (isPrimaryChannel()) {
            DataManager.getInstance().requestWithParams(code, params);
        } else {
            DataManager.getInstance().requestWithParams(code, params);
        }
    }

    public void reportEventValue(int code, String value) {
        if (isPrimaryChannel()) {
            DataManager.getInstance().requestWithParam(code, value);
        } else {
            DataManager.getInstance().requestWithParam(code, value);
        }
    }

    public void reportEventName(String name) {
        if (isPrimaryChannel()) {
            DataManager.getInstance().parseItems(name);
        } else {
            DataManager.getInstance().parseItems(name);
        }
    }

    /**
     * closeable becomes exitOnClose in AlertDialogHelper, so true makes both the close button and
     * cancel end the process.
     */
    public void showAlert(String message, boolean closeable, String storeUrl, String webUrl) {
        AlertDialogHelper.getInstance().showDialog(message, closeable, storeUrl, webUrl);
    }

    /**
     * defaultValue is passed through to RemoteConfig's lookup with a default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (isPrimaryChannel()) {
            return RemoteConfig.getInstance().getBooleanOrDefault(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getBooleanOrDefault(key, defaultValue);
        }
    }

    /**
     * Result is RemoteConfig.getBoolean(key), with no default supplied.
     */
    public boolean containsKey(String key) {
        if (isPrimaryChannel()) {
            return RemoteConfig.getInstance().getBoolean(key);
        } else {
            return RemoteConfig.getInstance().getBoolean(key);
        }
    }

    public float getFloat(String key, float defaultValue) {
        if (isPrimaryChannel()) {
            return RemoteConfig.getInstance().getFloatOrDefault(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getFloatOrDefault(key, defaultValue);
        }
    }

    public String getString(String key, String defaultValue) {
        if (isPrimaryChannel()) {
            return RemoteConfig.getInstance().getStringOrDefault(key, defaultValue);
        } else {
            return RemoteConfig.getInstance().getStringOrDefault(key, defaultValue);
        }
    }

    public float getSpeed() {
        if (isPrimaryChannel()) {
            return AppConfig.getInstance().getPercentage();
        } else {
            return AppConfig.getInstance().getPercentage();
        }
    }

    public String getIdentifier() {
        if (isPrimaryChannel()) {
            return SettingsHolder.getInstance().getConfigJson();
        } else {
            return SettingsHolder.getInstance().getConfigJson();
        }
    }

    /**
     * Also used by AlertDialogHelper.openLink as the token for store links.
     */
    public String getToken() {
        if (isPrimaryChannel()) {
            return AppConfig.getInstance().getUserId();
        } else {
            return AppConfig.getInstance().getUserId();
        }
    }

    public boolean isEnabled() {
        if (isPrimaryChannel()) {
            return AppConfig.getInstance().isEnabled();
        } else {
            return AppConfig.getInstance().isEnabled();
        }
    }

    /**
     * Elapsed time as kept by SessionTimer. This is separate from AppHolder's time since start,
     * which the report methods use.
     */
    public long getDuration() {
        if (isPrimaryChannel()) {
            return SessionTimer.getInstance().getElapsed();
        } else {
            return SessionTimer.getInstance().getElapsed();
        }
    }

    public float getRatio() {
        if (isPrimaryChannel()) {
            return RemoteConfig.getInstance().getSampleRate();
        } else {
            return RemoteConfig.getInstance().getSampleRate();
        }
    }

    public boolean isReady() {
        if (isPrimaryChannel()) {
            return SyncManager.getInstance().isReady();
        } else {
            return SyncManager.getInstance().isReady();
        }
    }

    /**
     * Reads FeatureSwitches on every call, so each branching method here checks the channel
     * afresh.
     */
    public boolean isPrimaryChannel() {
        return FeatureSwitches.isPrimaryChannel();
    }

    /**
     * Resets SessionManager and leaves this class's own fields untouched.
     */
    public void release() {
        if (isPrimaryChannel()) {
            SessionManager.getInstance().reset();
        } else {
            SessionManager.getInstance().reset();
        }
    }
}
