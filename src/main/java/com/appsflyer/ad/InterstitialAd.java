/*
 * A singleton around InterstitialAdWrapper and a MAX listener. createAndLoad builds a new wrapper
 * for the current unit id and starts loading. The listener forwards events to one AdListener,
 * records the last shown time, and reloads right after the ad is dismissed. Load and display
 * failures retry with exponential backoff on the main handler. showAd displays only when the
 * wrapper is ready and stores the placement in static currentPlacement, which the click, show and
 * hide callbacks then report instead of a unit id.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import strings.StringDecoder;
import ads.InterstitialAdWrapper;
import app.util.AppState;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

public class InterstitialAd {

    private static final InterstitialAd INSTANCE;

    private static String TAG;

    private InterstitialAdWrapper interstitialAd;

    /**
     * Milliseconds since the epoch; 0 until the first display, then set on display and again on
     * dismissal.
     */
    private long lastShownTime = 0L;

    private AdListener listener = null;

    private String adUnitId = "";

    /**
     * Exponent for the next retry delay; reset to 0 on load, display and dismissal.
     */
    private int retryCount = 0;

    /**
     * The placement given to the last successful showAd call, read by the callbacks.
     */
    public static String currentPlacement = "";

    private InterstitialAd() {
    }

    public static InterstitialAd getInstance() {
        return INSTANCE;
    }

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        INSTANCE = new InterstitialAd();
    }

    /**
     * Reloads whichever wrapper is current when it fires, which may be newer than the one that
     * failed.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.load();
            }
        }
    };

    private void resetRetryCount() {
        retryCount = 0;
    }

    public InterstitialAd loadAd(Activity activity) {
        createAndLoad(activity);
        return this;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * The placement is not used; readiness comes only from the wrapper.
     */
    public boolean isReady(String placement) {
        if (interstitialAd == null) {
            return false;
        }

        if (interstitialAd.isReady()) {
            return true;
        }

        return false;
    }

    public void showAd(Activity activity, String placement) {
        // When not ready nothing is shown and no load is started; the caller gets no signal.
        if (isReady(placement)) {
            currentPlacement = placement;
            interstitialAd.showInActivity(activity, placement);
        }
    }

    /**
     * 设置 adUnitId，不加载广告。
     */
    public InterstitialAd setAdUnitId(String adUnitId) {
        // The next loadAd or retry builds on this id.
        this.adUnitId = adUnitId;
        return this;
    }

    private void createAndLoad(Activity activity) {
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

        // Each call replaces the wrapper, so later retries and reloads act on this new one.
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);

        interstitialAd.setAdListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(ad.getAdUnitId());
                }
                // After a success the next failure waits 1 s again.
                resetRetryCount();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure is logged and retried with the same backoff as a load failure.
                scheduleRetry();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(s);
                }
                scheduleRetry();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdShow(currentPlacement);
                }

                updateLastShownTime();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reloads at once after dismissal so the next showAd has an ad ready sooner.
                resetRetryCount();

                if (interstitialAd != null) {
                    interstitialAd.load();
                }

                if (listener != null) {
                    listener.onAdHidden(currentPlacement);
                }
                // Updated again at dismissal, so the stored time marks when the ad closed.
                updateLastShownTime();
            }
        });
        interstitialAd.load();
    }

    // 指数退避重试，最长间隔 2^9 秒
    private void scheduleRetry() {
        // Caps the exponent at 9: counts 0, 1, 2 give 1 s, 2 s and 4 s, and from 9 on every retry
        // waits 512000 ms.
        if (retryCount > 9) {
            retryCount = 9;
        }

        // Math.pow returns a double, so it is cast to int before multiplying by 1000.
        int delayMillis = (int) Math.pow(2, retryCount) * 1000;
        AppState.getMainHandler().postDelayed(retryRunnable, delayMillis);
        // Incremented after posting, so the value just used sets this delay and the next call
        // doubles it.
        retryCount++;
    }

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    public InterstitialAd setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置 adUnitId，且立即加载广告。
     */
    public InterstitialAd setAdUnitIdAndLoad(String adUnitId) {
        // Empty ids are ignored; the decoded string is discarded and the old unit stays.
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        // The same id as before does not trigger a second load.
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;

        StringDecoder.decode(new byte[]{}, "");
        // Loads with AppState's activity; if that is null or finishing, createAndLoad logs and
        // nothing loads.
        createAndLoad(AppState.getActivity());
        return this;
    }

}
