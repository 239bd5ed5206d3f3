/*
 * A singleton around one MaxBannerAd that loads a banner for the current unit id and forwards its
 * callbacks to one AdListener, always with an empty id string. It places the view at the bottom of
 * a container or of the activity content. attach stores the activity and container, starts the
 * load and works out the banner size. show then places the view and starts auto refresh. refresh
 * and release destroy the banner and, for refresh, load a new one. setAdUnitId posts a refresh to
 * the main thread when the id changes. bannerAd is static while the other state lives on the
 * single instance.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import strings.StringDecoder;
import ads.MaxBannerAd;
import app.util.AppState;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * 封装MAX横幅广告。
 */
public class BannerAd {

    private static final BannerAd INSTANCE;

    private static String TAG;

    /**
     * Set only by attach; hasActivity() gates both reloading in refresh and placing the view in
     * show.
     */
    private Activity activity = null;
    private ViewGroup container = null;
    /**
     * Non-null means a banner is loading or loaded, which makes loadBanner return early; release
     * is the only place it goes back to null.
     */
    private static MaxBannerAd bannerAd;

    /**
     * The activity whose views currently host the banner, compared in show to skip re-adding.
     */
    private Activity attachedActivity = null;

    private AdListener listener = null;

    private String adUnitId = "";

    /**
     * Width and height in pixels, computed in attach; they stay 0 until attach runs.
     */
    private int adWidth;
    private int adHeight;

    /**
     * Set by the load failure callback and cleared at the start of each loadBanner, so show knows
     * to rebuild instead of displaying.
     */
    private boolean adLoadFailed = false;

    private BannerAd() {
    }

    public static BannerAd getInstance() {
        return INSTANCE;
    }

    private boolean hasActivity() {
        return activity != null;
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new BannerAd();
    }

    private void loadBanner() {
        // Empty ids, an id equal to the decoded constant and a missing or finishing activity are
        // each logged and stop the load.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Cleared before the existing-banner check, so a call with a banner already pending still
        // clears an earlier failure.
        adLoadFailed = false;

        /* 如果存在上一个 bannerAd ，只需要等待它完成加载行为。 */
        if (bannerAd != null) {
            return;
        }

        bannerAd = new MaxBannerAd(adUnitId, activity);

        bannerAd.setAdViewListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    // The listener gets an empty string, not the MAX unit id; the other forwarded
                    // callbacks do the same.
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The next show call will call refresh and return without displaying.
                adLoadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());

                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }
        });

        // Loading starts right away; placing the view is left to show.
        bannerAd.loadAd();
    }

    public BannerAd setAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            // The decoded string is discarded. An empty id leaves the current unit and banner
            // unchanged.
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        // The same id as before does not reload, which avoids destroying a banner that is already
        // working.
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;

        StringDecoder.decode(new byte[]{}, "");
        // Refresh destroys and builds views, so it is posted to the main handler rather than run
        // on the caller's thread.
        AppState.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        return this;
    }

    /**
     * No empty check, no equality check and no load; the id is used the next time loadBanner runs.
     */
    public BannerAd setAdUnitIdNoLoad(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void attach(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.attachedActivity = activity;
        this.container = viewGroup;

        // The load starts before the size is computed; the size only matters when show adds the
        // view.
        loadBanner();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        adWidth = metrics.widthPixels;
        // For a 1080 px wide screen, 1080 / 6.4 = 168.75, truncated to 168 px tall, keeping a
        // 6.4:1 ratio.
        adHeight = (int) (adWidth / 6.4f);
    }

    public void show(Activity activity, int gravity) {
        // A failed banner is rebuilt here and nothing is shown; a later show call displays the new
        // one once loaded.
        if (adLoadFailed) {
            refresh();
            return;
        }

        if (activity == null || activity.isFinishing() || bannerAd == null) {
            return;
        }
        // Without attach there is no activity, so nothing is shown even if a banner exists.
        if (!hasActivity()) {
            return;
        }

        /* 先看 banner 有没有被其他 activity 显示了 */
        if (bannerAd.getView().getParent() != null) {
            /* 如果当前 activity 和广告挂载的 activity 一致，那不用处理 */
            if (attachedActivity.hashCode() == activity.hashCode()) {
                // Same host activity: the banner stays where it is and auto refresh is not
                // restarted.
                return;
            }

            ViewGroup viewGroup = (ViewGroup) bannerAd.getView().getParent();
            viewGroup.removeView(bannerAd.getView());
        }

        if (container != null) {
            // FrameLayout uses bottom gravity; the width is the full screen width, so no
            // horizontal gravity is needed.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
                params.bottomMargin = 0;
                params.gravity = Gravity.CENTER | Gravity.BOTTOM; // 水平居中并底部对齐
                this.activity.addContentView(bannerAd.getView(), params);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER | Gravity.BOTTOM; // 水平居中并底部对齐
            activity.addContentView(bannerAd.getView(), params);
        }

        // Recorded so the next show with the same activity returns early.
        attachedActivity = activity;
        bannerAd.startAutoRefresh();
    }

    public void refresh() {
        // Always destroys the current banner; a new one is loaded only if attach has run.
        release();

        if (hasActivity()) {
            loadBanner();
        }
    }

    public BannerAd setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /** Takes the banner off the screen and destroys it; a later attach or refresh loads a new one. */
    public void release() {
        // Nulling the field lets the next loadBanner create a fresh MaxBannerAd instead of
        // returning early.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }



}
