/*
 * Wraps the BD ad SDK in one process-wide object that starts the SDK, keeps one interstitial ad
 * and one rewarded ad loaded ahead of time, and places floating-icon ads in an overlay on the host
 * activity. init stores the application context and app id, starts the SDK, and binds a user id
 * read from preferences; if no id is stored yet, it keeps retrying on the main handler. When the
 * SDK's init callback sets sdkInited, both ad types load. Each onActivityResumed records the
 * activity and reloads any ad type that is not already loading, and the close callbacks reload at
 * once. Loading, loaded and showing flags are shared between the public show methods and the SDK
 * callbacks, and clicks, shows, closes and rewards go to Tracker through reportEvent.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dhcw.sdk.BDAdvanceFloatIconAd;
import com.dhcw.sdk.BDAdvanceInteractionAd;
import com.dhcw.sdk.BDAdvanceInteractionListener;
import com.dhcw.sdk.BDAdvanceRewardAd;
import com.dhcw.sdk.BDAdvanceRewardListener;
import com.dhcw.sdk.BDInitListener;
import com.dhcw.sdk.manager.BDAdvanceConfig;
import com.dhcw.sdk.manager.BDManager;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;
import analytics.PrefReader;
import analytics.Tracker;

/**
 * All ad state lives in instance fields of one instance, created on the first getInstance call.
 * The exceptions are retryCount and mainHandler, which are static.
 */
public class AdManager {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    private static AdManager instance;
    /**
     * Set from the application context in init, not from an activity, so it stays valid across
     * activity changes. It is used for SDK init and for user binding.
     */
    private Context appContext;
    /**
     * The most recently resumed activity. Both ad loads return while it is null, interstitial,
     * rewarded and float-icon ad objects are built with it, and showFloatAd does nothing until it
     * is set.
     */
    private Activity activity;
    private Activity currentActivity;   // 当前展示浮标的activity
    /**
     * Written only by the init callbacks: true on success, false on error. Ad loads, float
     * placement and hideFloatIcon all return early while it is false.
     */
    private boolean sdkInited = false;
    /**
     * Set by onAdLoad and cleared on show, close and failure. showRewardAd shows an ad only while
     * it is true.
     */
    private boolean rewardLoaded = false;
    private boolean interactionLoaded = false;
    /**
     * True from the start of a load request until failure, show, close or play completion. While
     * it is true, loadRewardAd returns, so resumes cannot stack loads.
     */
    private boolean rewardLoading = false;
    private boolean rewardShowing = false; //激励弹窗是否显示

    /**
     * Full-screen transparent overlay added to the activity's content. Icons are drawn into
     * floatLayout, a sized child of this overlay. Both views are created once and then reused.
     */
    private FrameLayout floatContainer = null;
    private FrameLayout floatLayout = null;

    /**
     * Told whether each float icon showed or failed, together with that icon's geometry.
     */
    private FloatIconLauncher floatIconListener;

    /**
     * True while an interstitial request is in flight. Cleared by success, failure or close.
     */
    private boolean interactionLoading = false;

    /**
     * Bound to the main looper, so the delayed user-binding retries always run on the main thread,
     * whichever thread called init.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BDAdvanceInteractionAd interactionAd;
    private BDAdvanceInteractionListener interactionListener;
    /**
     * Set when an interstitial appears and cleared on close. While it is true, loadInteractionAd
     * returns.
     */
    private boolean interactionShowing = false;
    private BDAdvanceRewardAd rewardAd;
    private BDAdvanceRewardListener rewardListener;
    /**
     * The position ids start empty and change only when a setter receives an accepted value. Loads
     * return while the id is empty.
     */
    private String interactionPosId = "";
    private String rewardPosId = "";
    private String appId = "";

    /**
     * Static and never reset, so it counts retries for the whole process. A later init that
     * schedules the task again continues from the old count rather than starting over.
     */
    private static int retryCount = 0;
    // Retries binding the user data every 2 seconds until the id is available, a limited number of times
    private final Runnable bindUserDataTask = new Runnable() {
        @Override
        public void run() {
            // The counter goes up before the check. Runs 1 to 7 read preferences, and run 8
            // returns without rescheduling. Starting from init's first 2-second delay, reads
            // happen at about 2, 4, … 14 seconds, and the chain stops at about 16 seconds.
            retryCount++;
            if (retryCount >= 8) {
                return;
            }
            // Once an id is stored, it is bound the same way init binds it: appended to a decoded
            // prefix. The task then stops.
            String openId = PrefReader.getPrefString();
            if (!TextUtils.isEmpty(openId)) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                BDManager.getStance().bindUserData(appContext, appId, StringDecoder.decode(new byte[]{},
                        "") + openId);
            } else {
                // The task reposts itself. The chain ends only when an id appears or the counter
                // cap is reached.
                mainHandler.postDelayed(bindUserDataTask, 2000L);
            }
        }
    };

    /**
     * Ad per position id, created on first use. Reusing the same id reloads the existing ad
     * instead of building a new one.
     */
    private Map<String, BDAdvanceFloatIconAd> floatIconAds;

    private AdManager() {

    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * An empty id, or one equal to the decoded sentinel, is ignored and the previous id is kept.
     * Returns this so setters can be chained. The id only takes effect on the next load, which
     * happens after init success or on the next resume.
     */
    public AdManager setInteractionPosId(String interactionPosId) {
        if (TextUtils.isEmpty(interactionPosId) || TextUtils.equals(StringDecoder.decode(new byte[]{},
                ""), interactionPosId)) {
        } else {
            this.interactionPosId = interactionPosId;
        }
        return this;
    }

    public boolean isInteractionLoaded() {
        return interactionLoaded;
    }

    /**
     * Hides the whole overlay, which holds every position, so posId has no effect on what is
     * hidden. The ads stay in floatIconAds. Nothing happens before the SDK has initialized.
     */
    public void hideFloatIcon(String posId) {

        String message = StringDecoder.decode(new byte[]{}, "") + posId;
        try {
            if (!sdkInited) {
                return;
            }
            if (floatContainer != null) {
                floatContainer.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    /**
     * Each resume points both activity fields at the new activity, so later ad objects are built
     * against it. A null argument clears them, and the loads then stop at their activity check.
     * Before SDK init, both load calls return at once.
     */
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            String message = StringDecoder.decode(new byte[]{}, "")
                    + activity.getClass().getSimpleName();
        }
        this.activity = activity;
        this.currentActivity = activity;
        if (!interactionLoading) {
            loadInteractionAd();
        }
        if (!rewardLoading) {
            loadRewardAd();
        }
    }

    /**
     * Reports the shared overlay's visibility, so the answer is the same for every posId. It is
     * false until the first placement.
     */
    public boolean isFloatIconVisible(String posId) {
        boolean result = false;
        try {
            if (floatContainer != null) {
                result = floatContainer.getVisibility() == View.VISIBLE;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String message = StringDecoder.decode(new byte[]{}, "") + result
                + StringDecoder.decode(new byte[]{}, "")
                + posId;
        return result;
    }

    /**
     * Shows only when a loaded ad object exists. onAdShow clears the loaded flag, so a second call
     * before the next load does nothing. Exceptions from the SDK are printed and swallowed.
     */
    public void showInteractionAd(Activity activity) {
        try {
            String message = StringDecoder.decode(new byte[]{1, 86, 16, 88, 0, 0, 22, 23, 67, 16, 16, 9, 13, 64, 42, 94,
                            23, 4, 16, 68, 23, 89, 23, 8, 3, 91, 34, 84, 67, 65, 3, 83, 49, 85, 2, 5, 27, 13}, "")
                    + isInteractionLoaded() + StringDecoder.decode(new byte[]{}, "")
                    + (interactionAd == null);
            if (isInteractionLoaded() && interactionAd != null) {
                interactionAd.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isRewardLoaded() {
        return rewardLoaded;
    }

    /**
     * Shows only when onAdLoad has fired for the current ad and no show has cleared the flag
     * since. Unlike showInteractionAd, it does not catch exceptions.
     */
    public void showRewardAd() {
        String message = StringDecoder.decode(new byte[]{}, "")
                + isRewardLoaded() + StringDecoder.decode(new byte[]{}, "")
                + (interactionAd == null);
        if (isRewardLoaded()) {
            if (rewardAd != null) {
                rewardAd.showAd();
            }
        }
    }

    /**
     * An empty id, or one equal to the decoded sentinel, stops init with no state changed. A
     * repeat call is skipped only when the SDK reports initialized and sdkInited is true; after an
     * init error, calling init again restarts the SDK.
     */
    public void init(Application application, String appID) {
        if (TextUtils.isEmpty(appID) || TextUtils.equals(appID, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (BDManager.getStance().issInit() && sdkInited) {

        } else {
            appContext = application.getApplicationContext();
            appId = appID;
            String openId = PrefReader.getPrefString();
            // Debug mode is switched off before initSdk, so the setting already holds when the SDK
            // starts.
            BDAdvanceConfig.getInstance().setDebug(false);
            initSdk();
            // With no stored id, binding waits for the retry task. Otherwise it happens now, using
            // the same prefixed form as the task.
            if (TextUtils.isEmpty(openId)) {
                mainHandler.postDelayed(bindUserDataTask, 2000L);
            } else {
                BDManager.getStance().bindUserData(appContext, appID,
                        StringDecoder.decode(new byte[]{}, "") + openId);
            }
        }
    }

    /**
     * The overlay is created with the last resumed activity as its context but added to the
     * activity passed in. floatLayout must exist before loadFloatIconAd, because a new icon ad is
     * bound to it. For example, a first call with 200, 200, 10, 20 creates a 200×200 layout at
     * left 10, top 20; a second call with 150, 150 resizes that same view.
     */
    private void placeFloatContainer(Activity activity, String posId, int width, int height, int marginLeft, int marginTop) {
        if (floatContainer == null) {
            floatContainer = new FrameLayout(this.activity);
            floatContainer.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams floatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(floatContainer, floatParams);
        }
        if (floatLayout == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.topMargin = marginTop;
            layoutParams.leftMargin = marginLeft;
            floatLayout = new FrameLayout(this.activity);
            floatContainer.addView(floatLayout, layoutParams);
        } else {
            // The cast holds because floatLayout was added to a FrameLayout. Calling
            // setLayoutParams again makes the view lay out with the changed size and margins.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = marginTop;
            layoutParams.leftMargin = marginLeft;
            floatLayout.setLayoutParams(layoutParams);
        }
        // Shows the overlay again after hideFloatIcon hid it.
        if (floatContainer.getVisibility() != View.VISIBLE) {
            floatContainer.setVisibility(View.VISIBLE);
        }

        if (null != floatContainer.getParent() && currentActivity.hashCode() != activity.hashCode()) {
            // 如果不相等，就将floatContainer从原来的布局中移除，移动到新的layout中
            ((ViewGroup) floatContainer.getParent()).removeView(floatContainer);
            ViewGroup.LayoutParams floatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(floatContainer, floatParams);
        }

        loadFloatIconAd(activity, posId, floatLayout, width, height, marginLeft, marginTop);
        // Updated last, so the next placement compares against the activity that now holds the
        // overlay.
        currentActivity = activity;
    }

    /**
     * Returns false when there is no connectivity service, no active network, or the active
     * network is not available. From Lollipop on, it also needs at least one non-VPN network in
     * the CONNECTED state, so a device whose only connected network is a VPN counts as offline.
     * Any exception yields false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] allNetworks = connectivityManager.getAllNetworks();
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo == null) {
                    return false;
                }
                for (NetworkInfo info : allNetworkInfo) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Same rules as setInteractionPosId: empty or sentinel values are ignored, and this is
     * returned for chaining.
     */
    public AdManager setRewardPosId(String rewardPosId) {
        if (TextUtils.isEmpty(rewardPosId) || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""),
                rewardPosId)) {
        } else {
            this.rewardPosId = rewardPosId;
        }
        return this;
    }

    /**
     * Receives click, close, show and success events forwarded from each interstitial. Load
     * failures are not passed on.
     */
    public void setInteractionListener(BDAdvanceInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Receives every rewarded-ad event except onAdLoad, including failures.
     */
    public void setRewardListener(BDAdvanceRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Needs a resumed activity to have been recorded and the SDK to be initialized. Exceptions
     * thrown while placing views are printed and swallowed.
     */
    public void showFloatAd(Activity activity, String posId, int width, int height, int marginLeft, int marginTop) {

        if (this.activity == null) {
            return;
        }

        String message = StringDecoder.decode(new byte[]{}, "")
                + posId + " " + width + " " + height + " " + marginLeft + " " + marginTop;
        try {
            if (!sdkInited) {
                return;
            }
            placeFloatContainer(activity, posId, width, height, marginLeft, marginTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call for a posId creates the ad and its listener. The listener captures that
     * call's activity and geometry, so on later reloads for the same posId, floatIconListener
     * still receives the first call's width, height and margins.
     */
    private void loadFloatIconAd(final Activity activity, final String posId, FrameLayout floatLayout, final int width, final int height,
                                 final int marginLeft, final int marginTop) {
        if (floatIconAds == null) {
            floatIconAds = new HashMap<>();
        }
        // A stored null value is skipped without reloading or replacing it.
        if (floatIconAds.containsKey(posId)) {
            BDAdvanceFloatIconAd iconAd = floatIconAds.get(posId);
            if (iconAd != null) {
                iconAd.loadAd();
            }
        } else {
            BDAdvanceFloatIconAd iconAd = new BDAdvanceFloatIconAd(this.activity, floatLayout, posId);
            iconAd.setBdAdvanceFloatIconListener(new BaseFloatIconListener(posId) {
                @Override
                public void onActivityClosed() {
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(),
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0,
                            "", "", StringDecoder.decode(new byte[]{}, ""), posId);
                }

                @Override
                public void onAdClicked() {
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(),
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0, "", "",
                            StringDecoder.decode(new byte[]{}, ""), posId);
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "")
                            + code
                            + StringDecoder.decode(new byte[]{}, "")
                            + msg;
                    // Tells the launcher the icon failed (false) and passes the captured geometry
                    // so the caller can react.
                    if (floatIconListener != null) {
                        floatIconListener.show(activity, posId, false, width, height, marginLeft, marginTop);
                    }
                }

                @Override
                public void onAdShow() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), getPosId(),
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0, "", "", StringDecoder.decode(new byte[]{}, ""), posId);
                    // Reported first, then the launcher is told the icon is showing (true).
                    if (floatIconListener != null) {
                        floatIconListener.show(activity, posId, true, width, height, marginLeft, marginTop);
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean b) {
                }
            });
            // Loads before storing. If construction or loadAd throws, nothing is stored, and the
            // next call for this posId starts a new ad.
            iconAd.loadAd();
            floatIconAds.put(posId, iconAd);
        }
    }

    public void setFloatIconListener(FloatIconLauncher floatIconListener) {
        this.floatIconListener = floatIconListener;
    }

    /**
     * On success, both ads load immediately, but they still need a resumed activity. If none has
     * been recorded yet, the first onActivityResumed starts them.
     */
    private void initSdk() {
        BDManager.getStance().init(appContext, appId, new BDInitListener() {
            @Override
            public void onError(int code, String msg) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                sdkInited = false;
            }

            @Override
            public void onSuccess() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                sdkInited = true;
                loadInteractionAd();
                loadRewardAd();
            }
        });
    }

    /**
     * Every check that passes leads to a new ad object that replaces the previous reference. The
     * network check runs after the cheaper field checks.
     */
    private void loadInteractionAd() {
        if (!sdkInited) {
            return;
        }
        if (TextUtils.isEmpty(interactionPosId) || TextUtils.equals(interactionPosId, StringDecoder.decode(new byte[]{},
                ""))) {
            String message = StringDecoder.decode(new byte[]{}, "")
                    + interactionPosId;
            return;
        }
        if (interactionLoading) {
            return;
        }
        if (activity == null) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (!isNetworkAvailable(activity)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (interactionShowing) {
            return;
        }
        // Set before the request is made, so resumes that arrive while it is in flight return at
        // the loading check.
        interactionLoading = true;
        interactionAd = new BDAdvanceInteractionAd(activity, interactionPosId);
        interactionAd.setBdAdvanceInteractionListener(new BDAdvanceInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                        "", "",
                        StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdClose() {
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                // All three flags must be cleared before the reload. Otherwise the loading or
                // showing checks would make loadInteractionAd return at once.
                interactionLoading = false;
                interactionShowing = false;
                interactionLoaded = false;
                loadInteractionAd();
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0,
                        "", "",
                        StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // No retry happens here. The next onActivityResumed or successful init starts a
                // new request.
                interactionLoading = false;
                interactionLoaded = false;
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + code
                        + StringDecoder.decode(new byte[]{}, "") + msg;
            }

            @Override
            public void onAdShow() {
                // Clearing loaded makes showInteractionAd ignore calls until the next ad has
                // loaded.
                interactionShowing = true;
                interactionLoaded = false;
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactionPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                        0.0, "", "",
                        StringDecoder.decode(new byte[]{}, ""), interactionPosId);
            }

            @Override
            public void onAdSuccess() {
                interactionLoading = false;
                interactionLoaded = true;
                if (interactionListener != null) {
                    interactionListener.onAdSuccess();
                }
            }

            @Override
            public void onDeeplinkCallback(boolean deeplink) {
            }
        });
        interactionAd.loadAD();
    }

    private void loadRewardAd() {
        if (!sdkInited) {
            return;
        }
        if (TextUtils.isEmpty(rewardPosId) || TextUtils.equals(rewardPosId, StringDecoder.decode(new byte[]{},
                ""))) {
            return;
        }
        if (rewardLoading) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (!isNetworkAvailable(activity)) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (rewardShowing) {
            return;
        }
        // Set before the request, for the same reason as interactionLoading.
        rewardLoading = true;
        rewardAd = new BDAdvanceRewardAd(this.activity, rewardPosId);
        rewardAd.setBdAdvanceRewardListener(new BDAdvanceRewardListener() {
            @Override
            public void onAdClicked() {
                if (rewardListener != null) {
                    rewardListener.onAdClicked();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "",
                        "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onAdClose() {
                // Flags are cleared before the reload so loadRewardAd's guards let it through.
                rewardShowing = false;
                rewardLoading = false;
                rewardLoaded = false;
                if (rewardListener != null) {
                    rewardListener.onAdClose();
                }
                loadRewardAd();
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "",
                        "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // Clearing loading allows the next resume to request a new ad.
                rewardLoading = false;
                rewardLoaded = false;
                if (rewardListener != null) {
                    rewardListener.onAdFailed(code, msg);
                }
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "")
                        + code + StringDecoder.decode(new byte[]{}, "")
                        + msg;
            }

            @Override
            public void onAdLoad() {
                // Loading stays true here, so a resume between load and show does not start a
                // second request.
                rewardLoaded = true;
            }

            @Override
            public void onAdShow() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                rewardShowing = true;
                rewardLoading = false;
                rewardLoaded = false;
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "",
                        "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onPlayCompleted() {
                // The ad is still showing, so reloading stays blocked until onAdClose.
                rewardLoading = false;

                if (rewardListener != null) {
                    rewardListener.onPlayCompleted();
                }
            }

            @Override
            public void onReward() {
                if (rewardListener != null) {
                    rewardListener.onReward();
                }
                reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardPosId,
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "",
                        "", StringDecoder.decode(new byte[]{}, ""), rewardPosId);
            }

            @Override
            public void onDeeplinkCallback(boolean b) {
            }
        });
        rewardAd.loadAD();
    }

    /**
     * Passes the arguments straight to Tracker in the same order. Every caller here passes 0.0 as
     * the order and empty product name and sku details.
     */
    private void reportEvent(String accountNo, String countryCode, String productId, String category, String currency,
                             double order, String productName, String skuDetails, String custom, String storeId) {
        Tracker.trackTransactionDetailed(accountNo, countryCode, productId, category, currency, order, productName, skuDetails, custom,
                storeId);
    }


}
