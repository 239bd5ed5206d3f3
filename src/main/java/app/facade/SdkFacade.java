/*
 * Hands static calls from the ad code to the singletons of app.ads4 and app.launch without logic
 * of its own. Listener, config, unit and placement calls go to AdFacade, adapter batches go to
 * SdkManager, unit batches go to AdManager, and startTracking goes to app.launch.SdkFacade.
 */
package app.facade;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import org.json.JSONArray;

import app.ads4.AdFacade;
import app.ads4.AdManager;
import app.ads4.SdkManager;
import callbacks.Callback;

/**
 * The network ads' calls of com.appsflyer.ad.AdManager and ads3.AdManager, handed on to app.ads4's facade and
 * waterfalls (each call to the facade's member in the same place of the list), and the analytics start to
 * app.launch.SdkFacade.
 */
public class SdkFacade {

    /**
     * Sets the listener and then registers AdFacade's listeners, whereas register only replaces
     * the listener.
     */
    public static void init(Application app, Map<String, String> config, Callback listener) {
        AdFacade.getInstance().setListener(listener);
        AdFacade.getInstance().registerListeners();
    }

    public static void register(Callback listener) {
        AdFacade.getInstance().setListener(listener);
    }

    /**
     * Passes the activity's Application, not the activity itself.
     */
    public static void startTracking(Activity activity) {
        app.launch.SdkFacade.getInstance().startTracking(activity.getApplication());
    }

    public static void loadConfig(JSONArray config) {
        AdFacade.getInstance().loadConfig(config);
    }

    public static void loadConfigSettings(JSONArray units) {
        AdFacade.getInstance().configureUnits(units);
    }

    public static void queueBatch(JSONArray adapters) {
        SdkManager.getInstance().loadAdapters(adapters);
    }

    public static void sendBatch(JSONArray units) {
        AdManager.getInstance().loadFromJson(units);
    }

    /**
     * From here to hasFlag each method hands its uid or key unchanged to one AdFacade member, and
     * that member's name, not this one's, tells what happens: trackSimple hides a placement,
     * flushQueue loads placement icons, recordEvent loads a spin icon, and hasFeature and hasFlag
     * report whether the spin icon or spin interactive is ready.
     */
    public static void trackSimple(String uid) {
        AdFacade.getInstance().hidePlacement(uid);
    }

    public static void flushQueue(String uid) {
        AdFacade.getInstance().loadPlacementIcons(uid);
    }

    public static void clearTag(String uid) {
        AdFacade.getInstance().removeSpinIcon(uid);
    }

    public static void recordEvent(String uid) {
        AdFacade.getInstance().loadSpinIcon(uid);
    }

    public static void recordScreen(String uid) {
        AdFacade.getInstance().notifySpinPayout(uid);
    }

    public static void recordError(String uid) {
        AdFacade.getInstance().hideFenreriaAd(uid);
    }

    public static void removeKey(String uid) {
        AdFacade.getInstance().hideFloatIcon(uid);
    }

    public static void dispatch(String key) {
        AdFacade.getInstance().onEvent(key);
    }

    public static boolean hasFeature(String uid) {
        return AdFacade.getInstance().isSpinIconReady(uid);
    }

    public static boolean hasFlag(String uid) {
        return AdFacade.getInstance().isSpinInteractiveReady(uid);
    }

    public static void showView(Activity activity, String uid) {
        AdFacade.getInstance().openSpin(activity, uid);
    }

    /**
     * These rectangle calls pass the activity, uid and x, y, w, h unchanged to AdFacade's show
     * methods, and showBanner adds autoRefresh.
     */
    public static void showOverlay(Activity activity, String uid, int x, int y, int w, int h) {
        AdFacade.getInstance().showPlacement(activity, uid, x, y, w, h);
    }

    public static void reportArea(Activity activity, String uid, int x, int y, int w, int h) {
        AdFacade.getInstance().showFloatAd(activity, uid, x, y, w, h);
    }

    public static void reportRect(Activity activity, String uid, int x, int y, int w, int h) {
        AdFacade.getInstance().showSpinIcon(activity, uid, x, y, w, h);
    }

    public static void reportBounds(Activity activity, String uid, int x, int y, int w, int h) {
        AdFacade.getInstance().onBannerEvent(activity, uid, x, y, w, h);
    }

    public static void showBanner(Activity activity, String uid, int x, int y, int w, int h, boolean autoRefresh) {
        AdFacade.getInstance().showFenreriaAd(activity, uid, x, y, w, h, autoRefresh);
    }
}
