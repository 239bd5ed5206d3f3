package com.spin.ok.gp;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppHolder;
import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the OkSpin SDK (icon, interactive and GSpace placements); no server here. It
 * answers on the main looper: init succeeds; an icon load answers ready (a test may set
 * {@link #loadFailure}); showIcon gives a plain icon view that answers a tap with a click; an
 * interactive or GSpace opened answers open, then close; each GSpace visit leaves one reward
 * order, which queryGSpaceRewards hands back until notifyGSPubTaskPayout pays it out.
 * Each call is logged under the tag "okspin".
 */
public class OkSpin {

    private static final String TAG = "okspin";
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** For tests: when set, icon loads fail with this message. */
    public static String loadFailure;

    private static boolean init;
    private static SpinListener listener;
    private static final Set<String> loadedIcons = new HashSet<>();
    private static final List<GSpaceReward.GSpaceOrder> orders = new ArrayList<>();
    private static int orderCount;

    public interface SpinListener {
        void onInitSuccess();
        void onInitFailed(Error error);
        void onGSpaceOpen(String placementId);
        void onGSpaceOpenFailed(String placementId, Error error);
        void onGSpaceClose(String placementId);
        void onInteractiveOpen(String placementId);
        void onInteractiveOpenFailed(String placementId, Error error);
        void onInteractiveClose(String placementId);
        void onOfferWallOpen(String placementId);
        void onOfferWallOpenFailed(String placementId, Error error);
        void onOfferWallClose(String placementId);
        void onIconLoadFailed(String placementId, Error error);
        void onIconReady(String placementId);
        void onIconShowFailed(String placementId, Error error);
        void onIconClick(String placementId);
        void onUserInteraction(String placementId, String interaction);
    }

    public interface QueryGSpaceRewardsCallback {
        void onGetGSRewards(GSpaceReward reward);
        void onGetGSRewardsError(Error error);
    }

    public interface GSPubTaskPayoutCallback {
        void onGSPubTaskPayoutSuccess();
        void onGSPubTaskPayoutError(Error error);
    }

    /** Runs an answer to the listener on the main looper. */
    private interface Answer {
        void to(SpinListener listener);
    }

    private static void answer(final Answer answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.to(listener);
                }
            }
        });
    }

    public static boolean isInit() {
        return init;
    }

    public static void initSDK(String appKey) {
        Log.i(TAG, "initSDK " + appKey);
        init = true;
        answer(l -> l.onInitSuccess());
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static boolean isIconReady(String placementId) {
        return loadedIcons.contains(placementId);
    }

    public static boolean isInteractiveReady(String placementId) {
        // The placement id is ignored here: any placement counts as ready once initSDK has run,
        // while the real SDK answers for the placement asked.
        return init;
    }

    public static void loadIcon(final String placementId) {
        Log.i(TAG, "loadIcon " + placementId);
        final String failure = loadFailure;
        if (failure != null) {
            answer(l -> l.onIconLoadFailed(placementId, new Error(failure)));
            return;
        }
        loadedIcons.add(placementId);
        answer(l -> l.onIconReady(placementId));
    }

    public static View showIcon(final String placementId) {
        Log.i(TAG, "showIcon " + placementId);
        if (!loadedIcons.contains(placementId)) {
            answer(l -> l.onIconShowFailed(placementId, new Error("icon not loaded")));
            return null;
        }
        TextView icon = new TextView(AppHolder.getApplication());
        icon.setText("Spin");
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(Color.rgb(230, 120, 20));
        icon.setOnClickListener(v -> answer(l -> l.onIconClick(placementId)));
        return icon;
    }

    public static void openInteractive(final String placementId) {
        Log.i(TAG, "openInteractive " + placementId);
        if (!init) {
            answer(l -> l.onInteractiveOpenFailed(placementId, new Error("sdk not initialized")));
            return;
        }
        // No page opens here: close is posted right behind open, while the real SDK reports close
        // only when the user leaves the interactive page.
        answer(l -> l.onInteractiveOpen(placementId));
        answer(l -> l.onInteractiveClose(placementId));
    }

    public static void openGSpace(final String placementId) {
        Log.i(TAG, "openGSpace " + placementId);
        if (!init) {
            answer(l -> l.onGSpaceOpenFailed(placementId, new Error("sdk not initialized")));
            return;
        }
        orders.add(new GSpaceReward.GSpaceOrder(placementId, "order-" + (++orderCount), System.currentTimeMillis()));
        answer(l -> l.onGSpaceOpen(placementId));
        // No page opens here either, so close follows open at once instead of when the user
        // leaves.
        answer(l -> l.onGSpaceClose(placementId));
    }

    public static void queryGSpaceRewards(final QueryGSpaceRewardsCallback callback) {
        Log.i(TAG, "queryGSpaceRewards " + orders.size());
        final GSpaceReward reward = new GSpaceReward(new ArrayList<>(orders));
        main.post(() -> callback.onGetGSRewards(reward));
    }

    public static void notifyGSPubTaskPayout(List<GSpaceReward.GSpaceOrder> paid, final GSPubTaskPayoutCallback callback) {
        for (GSpaceReward.GSpaceOrder order : paid) {
            Log.i(TAG, "notifyGSPubTaskPayout " + order.getOrderId());
            if (!orders.remove(order)) {
                main.post(() -> callback.onGSPubTaskPayoutError(new Error("unknown order " + order.getOrderId())));
                return;
            }
        }
        main.post(callback::onGSPubTaskPayoutSuccess);
    }
}
