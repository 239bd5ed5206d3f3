/*
 * Wraps the RXSDK reward-video flow in one shared instance: init starts the SDK, and when the SDK
 * reports success a first load is posted to the main thread. loadAd skips redundant or pointless
 * requests using the sdkReady, loading and showing flags, then asks the SDK for a video. On
 * success it attaches an event listener that updates those flags, sends tracking events and
 * forwards each event to the RewardVideoListener. Callers use isAdReady or checkOrLoad to see
 * whether a video can play, and show to play it. Closing a video starts the next load, and an
 * eight-second timeout clears the loading flag.
 */
package ads.reward;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.RXAdInfo;
import com.rad.out.RXSdkAd;
import com.rad.out.reward.RXRewardVideoAd;
import com.rad.out.reward.RXRewardVideoEventListener;

import analytics.Tracker;
import strings.StringDecoder;

public class RewardVideoManager {

    private static final String TAG = StringDecoder.decode(new byte[]{
    }, "");

    private static RewardVideoManager instance = null;

    private RewardVideoManager() { }

    /**
     * Returns the shared instance, creating it on the first call; the null check is not
     * synchronized.
     */
    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    /**
     * Set by init; loadAd reads it only after sdkReady is true, which can only happen after init
     * has stored it.
     */
    private Context appContext;
    /**
     * Becomes true only in onSDKInitSuccess; until then every loadAd call returns at once.
     */
    private boolean sdkReady = false;
    /**
     * Computed in init and read only by logEvent.
     */
    private boolean debuggable = false;

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, so the result follows the debuggable
     * setting of the installed build.
     */
    private boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private String placementId = null;
    private RewardVideoListener listener;
    /**
     * True from the start of a request until success, failure, a show event, a close or the
     * timeout; it keeps loadAd from starting overlapping requests.
     */
    private boolean loading = false;
    /**
     * True from onAdShow until onAdClose or onAdShowFail, so no new request starts while a video
     * is on screen.
     */
    private boolean showing = false;
    /**
     * Bound to the main looper, so the timeout and the posted first load both run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted when a request starts; it only clears loading so a later loadAd can try again, and it
     * does not cancel the SDK request.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    /**
     * Clears loading and removes the pending timeout so it cannot fire after the request has
     * already ended; called on load success, load failure and show failure.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            handler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context and the debuggable bit before validating the id, so both are set even
     * when init returns early.
     */
    public void init(Application application, String admobAppId, String placementId) {
        this.appContext = application;
        debuggable = isDebuggable(application);
        // An empty id, or one equal to a fixed value, ends init here: the SDK is not started,
        // sdkReady stays false and every later loadAd does nothing.
        if (TextUtils.isEmpty(admobAppId) || TextUtils.equals(admobAppId, StringDecoder.decode(new byte[]{
        }, ""))) {
            StringDecoder.decode(new byte[]{
            }, "");
            return;
        }

        // The placement is stored only after the id check passes.
        setPlacementId(placementId);

        // The app id goes to RXSDK.INSTANCE.init, and the outcome arrives asynchronously through
        // these two callbacks.
        RXSDK.INSTANCE.init(admobAppId, new RXSDK.RXSDKInitListener() {
            @Override
            public void onSDKInitFailure(@NonNull RXError error) {
                StringDecoder.decode(new byte[]{
                }, "");
                String message = StringDecoder.decode(new byte[]{
                }, "") + error.getMsg();
                // No retry is scheduled on failure, so loads stay disabled until init is called
                // again.
                sdkReady = false;
            }

            @Override
            public void onSDKInitSuccess() {
                StringDecoder.decode(new byte[]{
                }, "");
                StringDecoder.decode(new byte[]{
                }, "");
                sdkReady = true;

                // Posting moves the first load onto the main thread whatever thread the SDK used
                // for this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        });
    }

    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the ad from the most recent successful load and is replaced on each later success;
     * isAdReady and show read it.
     */
    private RXRewardVideoAd rewardAd;

    /**
     * The guards run in order: SDK ready, placement set and not equal to a fixed value, no load in
     * progress, network up, nothing showing. The first guard that fails ends the call silently.
     */
    private void loadAd() {
        if (!sdkReady)
            return;

        if (TextUtils.isEmpty(this.placementId)
                || TextUtils.equals(this.placementId, StringDecoder.decode(new byte[]{
        }, ""))) {
            return;
        }

        if (loading) return;
        if (!isNetworkAvailable(this.appContext)) {
            return;
        }

        if (showing) return;
        // Set before the request so any re-entrant call during it returns at the loading check.
        loading = true;

        // A new RXSdkAd is created for every request.
        RXSDK.INSTANCE.createRXSdkAd().loadRewardVideo(placementId, new RXSdkAd.RXRewardVideoAdListener() {
            @Override
            public void failure(@NonNull RXAdInfo info, @NonNull RXError error) {
                StringDecoder.decode(new byte[]{
                }, "");
                String message = StringDecoder.decode(new byte[]{
                }, "") + error.getMsg();

                // Only the listener is told of a failed load; nothing schedules a retry, so the
                // next attempt comes from checkOrLoad or a later close.
                cancelLoadTimeout();

                if (listener != null) {
                    listener.failure(info, error);
                }
            }

            @Override
            public void success(@NonNull RXAdInfo info, @NonNull RXRewardVideoAd ad) {
                StringDecoder.decode(new byte[]{
                }, "");
                StringDecoder.decode(new byte[]{
                }, "");

                cancelLoadTimeout();

                // The event listener is attached before listener.success runs, so a caller that
                // shows the ad from inside success still has its events routed through this
                // manager.
                rewardAd = ad;
                rewardAd.setRewardVideoEventListener(new RXRewardVideoEventListener() {
                    @Override
                    public void onAdShow(@NonNull RXAdInfo info) {
                        logEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""));
                        // Showing blocks new loads until close or show failure; loading is cleared
                        // because the request that produced this ad is finished.
                        showing = true;
                        loading = false;
                        // Each tracking call passes the unit id both as the event label and as the
                        // last argument, with a value of 0 and an empty currency and channel.
                        trackAdEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""), info.getUnitId(),
                                StringDecoder.decode(new byte[]{
                                }, ""), StringDecoder.decode(new byte[]{
                                }, ""), 0,
                                "", "", StringDecoder.decode(new byte[]{
                                }, ""), info.getUnitId());

                        if (listener != null) {
                            listener.onAdShow(info);
                        }
                    }

                    @Override
                    public void onAdShowFail(@NonNull RXAdInfo info, @NonNull RXError error) {
                        logEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, "") + error.getMsg());

                        // Both flags are cleared so a later loadAd is not blocked; no reload is
                        // started here.
                        cancelLoadTimeout();
                        showing = false;

                        if (listener != null) {
                            listener.onAdShowFail(info, error);
                        }
                    }

                    @Override
                    public void onAdClick(@NonNull RXAdInfo info) {
                        logEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""));
                        trackAdEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""), info.getUnitId(),
                                StringDecoder.decode(new byte[]{
                                }, ""), StringDecoder.decode(new byte[]{
                                }, ""), 0,
                                "", "", StringDecoder.decode(new byte[]{
                                }, ""), info.getUnitId());

                        if (listener != null) {
                            listener.onAdClick(info);
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull RXAdInfo info) {
                        logEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""));
                        // Cleared before the listener is notified, so a listener that calls
                        // checkOrLoad from onAdClose is not blocked by showing.
                        showing = false;
                        trackAdEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""), info.getUnitId(),
                                StringDecoder.decode(new byte[]{
                                }, ""), StringDecoder.decode(new byte[]{
                                }, ""), 0,
                                "", "", StringDecoder.decode(new byte[]{
                                }, ""), info.getUnitId());

                        if (listener != null) {
                            listener.onAdClose(info);
                        }

                        // After the listener has been told of the close, loading is reset and a
                        // new load starts right away, so the next video is fetched in the
                        // background.
                        loading = false;
                        loadAd();
                    }

                    @Override
                    public void onRewarded(@NonNull RXAdInfo info) {
                        logEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""));
                        trackAdEvent(StringDecoder.decode(new byte[]{
                        }, ""), StringDecoder.decode(new byte[]{
                        }, ""), info.getUnitId(),
                                StringDecoder.decode(new byte[]{
                                }, ""), StringDecoder.decode(new byte[]{
                                }, ""), 0,
                                "", "", StringDecoder.decode(new byte[]{
                                }, ""), info.getUnitId());

                        if (listener != null) {
                            listener.onRewarded(info);
                        }
                    }
                });

                if (listener != null) {
                    listener.success(info, ad);
                }
            }
        });

        // 8 * 1000 = 8000 ms; the timeout is posted after the request call returns.
        handler.postDelayed(loadTimeout, 8 * 1000);

        logEvent(TAG, StringDecoder.decode(new byte[]{
        }, ""));
    }

    /**
     * Needs both a stored ad and the SDK's own ready check; with no load yet it returns false.
     */
    public boolean isAdReady() {
        return rewardAd != null && rewardAd.isReady();
    }

    /**
     * Returns readiness as it was at call time. When that is false it starts a load, subject to
     * loadAd's guards, but the result is still false because the new ad arrives later through
     * success.
     */
    public boolean checkOrLoad() {
        boolean ready = isAdReady();
        if (!ready) {
            loadAd();
        }
        return ready;
    }

    /**
     * Does nothing when no ad is ready, so callers that need feedback should check isAdReady
     * first.
     */
    public void show() {
        if (isAdReady()) {
            rewardAd.show();
        }
    }

    private void logEvent(String name, String params) {
        boolean debug = debuggable;
    }

    /**
     * Requires an active network that reports itself available. It then looks for any connected
     * network: on API 21 and later it scans getAllNetworks and skips VPN entries, and on older
     * versions it scans getAllNetworkInfo. Any exception, or finding nothing, returns false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{
                    }, ""));
            if (cm == null) {
                return false;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            if (!info.isAvailable()) {
                return false;
            }
            // @TargetApi only silences lint, and this runtime check keeps getAllNetworks off
            // devices older than API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo == null) {
                        continue;
                    }
                    // VPN entries are skipped so that a VPN tunnel alone does not count as a
                    // connection.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes all ten arguments straight through to Tracker.trackTransactionDetailed in the same
     * order.
     */
    private void trackAdEvent(String eventCategory, String eventAction, String eventLabel,
                                     String label, String labels, double value, String currency, 
                                     String channel, String commerceAction, String action) {
        Tracker.trackTransactionDetailed(eventCategory, eventAction, eventLabel,
                label, labels, value, currency, channel, commerceAction, action);
    }

}
