/*
 * Single shared bridge between the host app and the OkSpin SDK. init starts the SDK once and
 * installs a listener that relays SDK events to one of two SpinCallback sinks: placements
 * registered as local through setPlacement or addLocalIds go to the fallback listener, and all
 * other ids go to the main listener. Icon views are placed on one transparent full-screen
 * FrameLayout added to the activity content, and are cached per placement so later showIcon calls
 * only move them. Reward orders fetched when the GSpace closes are kept for notifyPayout to look
 * up. Callers need setActivity and init first, and loadIcon and showIcon quietly do nothing until
 * the SDK reports init success.
 */
package spin.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.GSpaceReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Tracker;
import strings.StringDecoder;

/**
 * Lazily created singleton whose fields hold the state shared by the SDK listener built in init
 * and by the public methods.
 */
public class SpinManager {
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created on the first getInstance call, with no locking, so the first call is expected from a
     * single thread.
     */
    private static SpinManager instance = null;
    private boolean debuggable = false;
    private boolean sdkReady = false;
    /**
     * Main sink: gets init results, rewards, GSpace open notices, and icon and interactive events
     * for ids not in localIds.
     */
    private SpinCallback listener = null;
    /**
     * Activity set by setActivity; showIcon needs it to be non-null and uses it as the context
     * that creates the overlay.
     */
    private Activity activity = null;
    /**
     * Activity the overlay was last attached to; showIcon compares it with the activity passed in
     * to decide whether to move the overlay.
     */
    private Activity currentActivity = null;
    /**
     * Created on the first showIcon that gets past its checks, then reused and moved between
     * activities rather than rebuilt.
     */
    private FrameLayout overlayLayout = null;
    /**
     * Ids whose icon and interactive events go to fallbackListener; entries are only ever added.
     */
    private java.util.Set<String> localIds = new HashSet<String>();
    private java.util.Map<String, SpinCallback> callbacks = new HashMap<String, SpinCallback>();
    /**
     * Default placement used by openInteractive and isPlacementReady; only setPlacement changes
     * it.
     */
    private String placementId = "";
    /**
     * Gets icon and interactive events only for placements listed in localIds.
     */
    private SpinCallback fallbackListener = null;

    /**
     * Set once the tracker's user id has reached the SDK, so it is sent at most once.
     */
    private boolean userIdSet = false;

    /**
     * Orders from the latest reward query; each query replaces the list, and notifyPayout reads
     * it.
     */
    private List<GSpaceReward.GSpaceOrder> gspaceOrders = null;

    /**
     * Cache of the view OkSpin.showIcon returned for each placement; removeIcon drops an entry.
     */
    private Map<String, View> iconViews = new HashMap<>();

    private SpinManager() {

    }
    
    private Activity getActivity() {

        return activity;
    }

    public static SpinManager getInstance() {
        if (instance == null) {
            instance = new SpinManager();
        }
        return instance;
    }
    /**
     * Called before SDK operations so the user id is in place; while the tracker id is empty the
     * flag stays false and the next call tries again.
     */
    private void applyUserId() {
        if (userIdSet) {
            return;
        }
        String userId = Tracker.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            OkSpin.setUserId(userId);
            userIdSet = true;
        }
    }


    /**
     * True for any id not registered as local, including ids never seen; events for such ids go to
     * the main listener.
     */
    private boolean isExternalIcon(String placementId) {
        return !localIds.contains(placementId);
    }

    /**
     * Asks the SDK directly, without checking sdkReady or setting the user id.
     */
    public boolean isIconReady(String placementId) {
        boolean ready = OkSpin.isIconReady(placementId);
        String message = StringDecoder.decode(new byte[]{}, "") + placementId + " " + ready;
        return ready;
    }

    /**
     * Needs an active network that reports itself available. On API 21 and later it then looks for
     * any connected network that is not a VPN, so a device with only a VPN up returns false; on
     * older versions any connected network is enough. Any exception gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            } else {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo == null) {
                    return false;
                }
                if (!netInfo.isAvailable()) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = cm.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(network);
                        if (networkInfo != null
                                && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                                && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                    if (networkInfos == null) {
                        return false;
                    }
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Sends the user id first so the SDK can judge readiness for this user.
     */
    public boolean isInteractiveReady(String placementId) {
        applyUserId();
        return OkSpin.isInteractiveReady(placementId);
    }

    /**
     * Only cached icons count: false when showIcon never produced a view here, or when an
     * exception occurs. It reads the view's own visibility flag, not its parents'.
     */
    public boolean isIconVisible(String placementId){
        boolean visible = false;
        try {
            View view = iconViews.get(placementId);
            if (view != null){
                visible = view.getVisibility() == View.VISIBLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String message = StringDecoder.decode(new byte[]{}, "") + visible
                + StringDecoder.decode(new byte[]{}, "") + placementId;
        return visible;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Drops the cache entry before detaching the view, so the next showIcon asks the SDK for a new
     * view rather than reusing this one.
     */
    public void removeIcon(String placementId) {
        String message = StringDecoder.decode(new byte[]{}, "") + placementId;

        try {
            View view = iconViews.remove(placementId);
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id, or one equal to a fixed decoded string, is ignored and the previous placement
     * is kept. An accepted id is also marked local, so its events go to fallbackListener. Returns
     * this for chaining.
     */
    public SpinManager setPlacement(String placement) {
        String message = StringDecoder.decode(new byte[]{}, "") + placement;
        if (!TextUtils.isEmpty(placement) && !TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), placement)) {
            this.placementId = placement;
            localIds.add(placementId);
        }
        return this;
    }

    private void trackEvent(String tag, String event) {
        boolean debug = debuggable;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes
     * 28.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the app's manifest flags.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void init(final Application application, String appKey) {
        // An empty key, or one equal to a fixed decoded string, returns before anything else, so
        // the SDK is never initialised.
        if(TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, StringDecoder.decode(new byte[]{}, ""))){
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        debuggable = isDebuggable(application);

        // The SDK listener is installed only when the SDK is not yet initialised, so a second init
        // call keeps the first listener.
        if(!OkSpin.isInit()){
            OkSpin.initSDK(appKey);
            OkSpin.setListener(new OkSpin.SpinListener() {
                @Override
                public void onInitSuccess() {
                    StringDecoder.decode(new byte[]{}, "");

                    // Set before the listener is told, so code run from onInitSuccess can already
                    // call loadIcon and showIcon.
                    sdkReady = true;
                    if (null != listener) {
                        listener.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(com.spin.ok.gp.utils.Error error) {
                    // sdkReady stays false on failure, so loadIcon and showIcon keep returning
                    // without doing anything.
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getMsg();
                    if (null != listener) {
                        listener.onInitFailed(error);
                    }
                }

                // Forwarded to the main listener as onIconReady whatever the id's local status,
                // then reported to the tracker with amount 0.0.
                @Override
                public void onGSpaceOpen(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");
                    if (null != listener) {
                        listener.onIconReady(placementId);
                    }
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            placementId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0, "", "", StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onGSpaceOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {

                }

                @Override
                public void onGSpaceClose(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");
                    // The reward query answers asynchronously; its results arrive in
                    // onGetGSRewards.
                    OkSpin.queryGSpaceRewards(new OkSpin.QueryGSpaceRewardsCallback() {
                        @Override
                        public void onGetGSRewards(GSpaceReward gSpaceReward) {
                            try {
                                List<GSpaceReward.GSpaceOrder> orders = gSpaceReward.getOrders();
                                // Stored even when null or empty, so notifyPayout only ever sees
                                // the most recent query's orders.
                                SpinManager.this.gspaceOrders = orders;
                                // With no orders the listener is not called at all.
                                if (orders != null && orders.size() > 0) {
                                    JSONArray orderArray = new JSONArray();
                                    for (int i = 0; i < orders.size(); i++) {
                                        JSONObject orderObj = new JSONObject();
                                        GSpaceReward.GSpaceOrder order = orders.get(i);
                                        // Each order becomes an object with two keys for reward id
                                        // and order id; two orders give an array of two such
                                        // objects.
                                        orderObj.put(StringDecoder.decode(new byte[]{}, ""), order.getRewardId());
                                        orderObj.put(StringDecoder.decode(new byte[]{}, ""), order.getOrderId());
                                        orderArray.put(orderObj);
                                        String message = StringDecoder.decode(new byte[]{}, "") + order.getRewardId()
                                                + StringDecoder.decode(new byte[]{}, "") + order.getOrderId() + " "
                                                + order.getTimestamp();
                                    }
                                    // The whole array goes to the listener in one call after the
                                    // loop ends.
                                    if (null != listener) {
                                        listener.onRewards(orderArray.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onGetGSRewardsError(com.spin.ok.gp.utils.Error error) {
                            StringDecoder.decode(new byte[]{}, "");
                        }
                    });
                }

                @Override
                public void onInteractiveOpen(String placementId) {
                    trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                    StringDecoder.decode(new byte[]{}, "");
                    String eventName = "";
                    // Local and external ids get different event names in the tracker report,
                    // besides going to different sinks.
                    if (isExternalIcon(placementId)) {
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        if (null != listener) {
                            listener.onInteractiveOpen(placementId);
                        }
                    } else {
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        if (null != fallbackListener) {
                            fallbackListener.onInteractiveOpen(placementId);
                        }
                    }
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), eventName, placementId,
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0, "", "", StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                    // Same routing as onInteractiveOpen, but no tracker report is made for
                    // failures.
                    if (isExternalIcon(placementId)) {
                        if (null != listener) {
                            listener.onInteractiveOpenFailed(placementId, error);
                        }
                    } else {
                        if (null != fallbackListener) {
                            fallbackListener.onInteractiveOpenFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onInteractiveClose(String placementId) {
                    // Close events are routed by locality with no tracker report.
                    if (isExternalIcon(placementId)) {
                        if (null != listener) {
                            listener.onInteractiveClose(placementId);
                        }
                    } else {
                        if (null != fallbackListener) {
                            fallbackListener.onInteractiveClose(placementId);
                        }
                    }
                }


                @Override
                public void onOfferWallOpen(String placementId) {

                }

                @Override
                public void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {

                }

                @Override
                public void onOfferWallClose(String placementId) {

                }


                @Override
                public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getMsg() + placementId;
                    // Load failures go to the sink chosen by the id's local status; a missing sink
                    // means the event is dropped.
                    if (isExternalIcon(placementId)) {
                        if (null != listener) {
                            listener.onIconLoadFailed(placementId, error);
                        }
                    } else {
                        if (null != fallbackListener) {
                            fallbackListener.onIconLoadFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onIconReady(String placementId) {
                    String message = StringDecoder.decode(new byte[]{}, "") + placementId;
                    // The same placement can be ready for either sink, depending on whether it is
                    // in localIds when the event arrives.
                    if (isExternalIcon(placementId)) {
                        if (null != listener) {
                            listener.onIconReady(placementId);
                        }
                    } else {
                        if (null != fallbackListener) {
                            fallbackListener.onIconReady(placementId);
                        }
                    }
                }

                @Override
                public void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getMsg() + placementId;

                    if (isExternalIcon(placementId)) {
                        if (null != listener) {
                            listener.onIconShowFailed(placementId, error);
                        }
                    } else {
                        if (null != fallbackListener) {
                            fallbackListener.onIconShowFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onIconClick(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");

                    String eventName = "";

                    // As with interactive opens, the event name reported to the tracker depends on
                    // whether the id is local.
                    if (isExternalIcon(placementId)) {
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        if (null != listener) {
                            listener.onIconClick(placementId);
                        }

                    } else {
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        if (null != fallbackListener) {
                            fallbackListener.onIconClick(placementId);
                        }
                    }
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), eventName, placementId,
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                            0.0, "", "", StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onUserInteraction(String placementId, String s) {

                }
            });
        }

        // Runs on every init call, even when the SDK was already initialised.
        applyUserId();
    }


    /**
     * The SDK listener reads this field when each event arrives, so it can be set before or after
     * init.
     */
    public void setListener(SpinCallback callback) {
        this.listener = callback;
    }

    /**
     * Passes every argument through to the tracker unchanged.
     */
    private void reportEvent(String eventType, String eventName, String sessionId, String orderId,
                             String coin, double amount, String sign,String currency, String extInfo, String placementId) {
        Tracker.trackTransactionDetailed(eventType, eventName, sessionId, orderId, coin, amount, sign,currency, extInfo,
                placementId);
    }

    //Icon APIs
    public void loadIcon(String placementId) {
        // Calls made before init success are dropped rather than queued; the caller must retry
        // after onInitSuccess.
        if(!sdkReady){
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + placementId;
        applyUserId();
        OkSpin.loadIcon(placementId);
    }

    /**
     * Sets both the overlay host and the last-attached activity, so the next showIcon with this
     * same activity does not move the overlay.
     */
    public void setActivity(Activity _activity){
        this.activity = _activity;
        currentActivity =_activity;
    }

    public void addLocalIds(Set<String> placementIds) {
        // Null or empty sets are ignored; ids are added to the existing ones, never replacing
        // them.
        if( null != placementIds && !placementIds.isEmpty()){
            localIds.addAll(placementIds);
        }
    }

    //Interactive APIs
    public void openInteractive() {
        // Opens the placement stored by setPlacement; SDK exceptions are printed and swallowed.
        try {
            String message = StringDecoder.decode(new byte[]{}, "") + placementId
                    + StringDecoder.decode(new byte[]{}, "");
            OkSpin.openInteractive(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerCallback(String placementId, SpinCallback callback) {
        callbacks.put(placementId, callback);
    }
    /**
     * Only icon and interactive events for local ids reach this sink.
     */
    public void setFallbackListener(SpinCallback callback) {
          this.fallbackListener = callback;
    }

    /**
     * Places the icon for a placement at pixel offsets x and y on the shared overlay, attaching
     * the overlay to _activity when needed. Does nothing before init success or before
     * setActivity.
     */
    public void showIcon(Activity _activity, String placementId, final int expectWidth, final int expectHeight, final int x, final int y) {

        if(!sdkReady){
            return;
        }
        applyUserId();
        String message = StringDecoder.decode(new byte[]{}, "") + placementId + " " + expectWidth + " "
                + expectHeight + " " + x + " " + y;
        try {

            // Only the setActivity value is null-checked here; the overlay itself is attached to
            // _activity.
            Activity currentActivity = getActivity();
            if (currentActivity == null) {
                return;
            }

            // The first successful call builds the overlay and adds it to _activity's content.
            if (overlayLayout == null) {
                overlayLayout = new FrameLayout(getActivity());
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                _activity.addContentView(overlayLayout, params1);
            }
            // When the passed activity differs from the last one by hashCode, for example a
            // recreated activity, the overlay is detached and added to the new activity with its
            // icons still inside it.
            if (overlayLayout != null && overlayLayout.getParent() != null && this.currentActivity.hashCode() != _activity.hashCode()) {
                ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                _activity.addContentView(overlayLayout, params1);
            }

            // Recorded so the next call can detect an activity change.
            this.currentActivity = _activity;
            View view = iconViews.get(placementId);
            // The SDK is asked for a view only once per placement; a null result is not cached, so
            // a later call asks again.
            if (view == null) {
                view = OkSpin.showIcon(placementId);
                if (view != null) {
                    iconViews.put(placementId, view);
                }
            }
            if (view != null) {
                // An icon that is already attached is only moved; expectWidth and expectHeight are
                // ignored for it.
                if (view.getParent() != null) {
                    view.setX(x);
                    view.setY(y);
                } else {
                    // New views get the requested size in pixels, and their x and y positions are
                    // set relative to the overlay.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(expectWidth, expectHeight);
                    view.setX(x);
                    view.setY(y);
                    overlayLayout.addView(view, params);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The two opens run in separate try blocks, so a failure in the first does not stop the
     * second.
     */
    public void openSpin(Activity _activity, String placementId){
        try {
            OkSpin.openInteractive(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OkSpin.openGSpace(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the placement stored by setPlacement; unlike isInteractiveReady it does not send the
     * user id first, and any exception gives false.
     */
    public boolean isPlacementReady(){

        try {
            boolean ready = OkSpin.isInteractiveReady(placementId);
            String message = StringDecoder.decode(new byte[]{}, "") + placementId
                    + StringDecoder.decode(new byte[]{}, "") + ready;
            return ready;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the first stored order whose id matches and tells the SDK that this single order was
     * paid out; the SDK's answer is not passed on.
     */
    public void notifyPayout(String orderId) {
        try {
            List<GSpaceReward.GSpaceOrder> orders = gspaceOrders;

            // Nothing happens until a reward query has stored at least one order.
            if (orders == null || orders.size() <= 0) {
                return;
            }
            for (int i = 0; i < orders.size(); i++) {
                GSpaceReward.GSpaceOrder order = orders.get(i);
                // TextUtils.equals treats two nulls as equal, so a null orderId matches only an
                // order with a null id.
                if (TextUtils.equals(orderId, order.getOrderId())) {
                    List<GSpaceReward.GSpaceOrder> paid = new ArrayList<>();
                    paid.add(order);

                    OkSpin.notifyGSPubTaskPayout(paid, new OkSpin.GSPubTaskPayoutCallback() {
                        @Override
                        public void onGSPubTaskPayoutSuccess() {
                            StringDecoder.decode(new byte[]{}, "");
                        }

                        @Override
                        public void onGSPubTaskPayoutError(com.spin.ok.gp.utils.Error error) {
                            StringDecoder.decode(new byte[]{}, "");
                        }
                    });
                    // Returns after the first match, so other orders with the same id are not
                    // notified. The order stays in the list, so calling again with the same id
                    // notifies it again.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
