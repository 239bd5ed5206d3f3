/*
 * A singleton that forwards every ErrorReporter call to a replaceable delegate, which starts as an
 * ErrorLogger. For several boolean calls, a false result stores the argument in PendingState.
 * initialize() later sends those stored values again through the same methods. setFlag and
 * checkPackage record their argument before delegating, whatever the outcome. The void methods and
 * the remaining boolean checks pass straight through and keep nothing.
 */
package app.ads6;

import android.text.TextUtils;

import com.appsflyer.StoreProduct;

import java.util.List;

import analytics.Tracker;
import app.launch.SdkFacade;

public class RetryingEventReporter implements ErrorReporter {

    /**
     * Read at the moment of each call, so a delegate set with setDelegate applies from the next
     * call on.
     */
    private ErrorReporter delegate;
    private final String logTag = strings.StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class loads; its constructor installs an ErrorLogger so that calls made
     * before setDelegate still have a target.
     */
    private static RetryingEventReporter instance = new RetryingEventReporter();

    private RetryingEventReporter() {
        delegate = new ErrorLogger();
    }

    public static RetryingEventReporter getInstance() {
        return instance;
    }

    /**
     * Replaces the reporter that calls are forwarded to.
     */
    public void setDelegate(ErrorReporter data) {

        // PendingState is not touched here, so values stored while an earlier delegate failed are
        // replayed to the new one by initialize().
        delegate = data;
    }

    /**
     * Holds one slot per kind of call, so a newer failure overwrites an older value instead of
     * queueing it. For example, failed checkScreen calls with "a" and then "b" leave only "b".
     */
    private final PendingState pending = new PendingState();

    public boolean sendSessionEvents(List<StoreProduct> event) {
        boolean result = delegate.sendSessionEvents(event);
        if (!result) {

            // The list reference is kept as given, not copied element by element here.
            pending.sessionEvents = event;
        }
        return result;
    }

    public boolean sendRevenueEvents(List<com.appsflyer.BatchItem> event) {
        boolean result = delegate.sendRevenueEvents(event);
        if (!result) {

            pending.revenueEvents = event;
        }
        return result;
    }

    public boolean checkRequest(String data) {
        boolean result = delegate.checkRequest(data);
        if (!result) {

            return false;
        }
        return result;
    }

    public void logEvent(String data) {

        delegate.logEvent(data);
    }

    public void logError(String data) {

        delegate.logError(data);
    }

    public boolean checkPurchase(String key) {
        boolean result = delegate.checkPurchase(key);
        if (!result) {

            pending.purchase = key;
        }
        return result;
    }

    public boolean checkDebug(String data) {
        boolean result = delegate.checkDebug(data);
        if (!result) {

            return false;
        }
        return result;
    }

    public void trackEvent(String data) {

        delegate.trackEvent(data);
    }

    public void trackAction(String data) {

        delegate.trackAction(data);
    }

    public boolean checkAdUnit(String data) {
        boolean result = delegate.checkAdUnit(data);
        if (!result) {

            pending.adUnit = data;
        }
        return result;
    }

    public boolean checkScreen(String data) {
        boolean result = delegate.checkScreen(data);
        if (!result) {

            pending.screen = data;
        }
        return result;
    }

    public void logMessage(String data) {

        delegate.logMessage(data);
    }

    public void reportCrash(String data) {

        delegate.reportCrash(data);
    }

    @Override
    public void onInterstitialAdClicked(String data) {

        delegate.onInterstitialAdClicked(data);
    }

    @Override
    public void onRewardedVideoAdClosed(String data) {

        delegate.onRewardedVideoAdClosed(data);
    }

    public boolean checkPlatform(String data) {
        boolean result = delegate.checkPlatform(data);
        if (!result) {

            pending.platform = data;
        }
        return result;
    }

    public void trackOpen(String data) {

        delegate.trackOpen(data);
    }

    public void trackClose(String data) {

        delegate.trackClose(data);
    }

    public boolean checkUrl(String data) {
        boolean result = delegate.checkUrl(data);
        if (!result) {

            return false;
        }
        return result;
    }

    public boolean checkPackage(String data) {
        boolean result;

        // Stored before delegating and whatever the result, unlike the slots that are filled only
        // on failure.
        pending.label = data;
        result = delegate.checkPackage(data);
        return result;
    }

    public void logDebug(String data) {

        delegate.logDebug(data);
    }

    public void flush() {
        delegate.flush();
    }

    @Override
    public boolean setFlag(boolean data) {
        boolean result;

        // Recorded on every call, so pending.enabled always holds the last flag passed in,
        // including the one that initialize() sends.
        pending.enabled = data;
        result = delegate.setFlag(data);
        return result;
    }

    public boolean checkName(String key) {
        boolean result = delegate.checkName(key);
        if (!result) {

            return false;
        }
        return result;
    }

    public boolean checkToken(String token) {
        boolean result = delegate.checkToken(token);
        if (!result) {

            pending.token = token;
        }
        return result;
    }

    @Override
    public boolean sendInstallEvents(List<StoreProduct> event) {
        boolean result = delegate.sendInstallEvents(event);
        if (!result) {

            pending.installEvents = event;
        }
        return result;
    }

    public boolean saveAdEvents(List<com.appsflyer.AdEvent> data) {
        boolean result = delegate.saveAdEvents(data);
        if (!result) {

            pending.adEvents = data;
        }
        return result;
    }

    public boolean validateToken(String data) {
        boolean result;

        result = delegate.validateToken(data);
        if (!result) {

            return false;
        }
        return result;
    }

    public boolean checkKeyword(String data) {
        boolean result = delegate.checkKeyword(data);
        if (!result) {

            pending.keyword = data;
        }
        return result;
    }

    /*
     * Pending state
     */
    public static class PendingState {

        /**
         * enabled and label change on every setFlag and checkPackage call. The other fields change
         * only on a failed delivery, and null means there is nothing to replay.
         */
        boolean enabled;
        String label;
        List<StoreProduct> installEvents = null;
        List<com.appsflyer.AdEvent> adEvents = null;
        List<StoreProduct> sessionEvents = null;
        List<com.appsflyer.BatchItem> revenueEvents = null;
        String platform = null;
        String screen = null;
        String purchase = null;
        String keyword = null;
        String token = null;
        String adUnit = null;
    }

    /**
     * Once the tracker is initialized, sends the current flag and label again and
     * replays every call whose delivery failed before.
     */
    public void initialize() {
        // Only an initialized ActivityTracker allows the replay; otherwise the else branch only
        // logs, and every slot stays as it is for a later call.
        if (ActivityTracker.getInstance().initialized) {
            String from = strings.StringDecoder.decode(new byte[]{}, "");

            // SdkFacade is released and the delegate flushed before any replay, so the replayed
            // calls follow the flush.
            SdkFacade.getInstance().release();
            RetryingEventReporter.getInstance().flush();
            boolean enabled = SdkFacade.getInstance().isEnabled();
            // One of two decoded values is logged, chosen by whether SdkFacade reports itself
            // enabled.
            Tracker.logEvent(strings.StringDecoder.decode(new byte[]{}, ""), enabled ? strings.StringDecoder.decode(new byte[]{80}, "") : strings.StringDecoder.decode(new byte[]{85}, ""), true);
            // Goes through this class, not the delegate directly, so pending.enabled is updated as
            // well.
            setFlag(enabled);
            // TextUtils.isEmpty is true for both null and "", so checkPackage is skipped in either
            // case.
            if (!TextUtils.isEmpty(SdkFacade.getInstance().getToken())) {

                checkPackage(SdkFacade.getInstance().getToken());
            }
            // Each replay calls this class's own method. A replay that fails again writes the same
            // value back into its slot, and one that succeeds leaves the slot unchanged, because
            // slots are only ever overwritten, never set back to null.
            if (pending.installEvents != null) {
                sendInstallEvents(pending.installEvents);
            }
            if (pending.adEvents != null) {

                String tag = strings.StringDecoder.decode(new byte[]{}, "");
                saveAdEvents(pending.adEvents);
            }
            if (pending.sessionEvents != null) {
                sendSessionEvents(pending.sessionEvents);
            }
            if (pending.revenueEvents != null) {
                sendRevenueEvents(pending.revenueEvents);
            }
            if (pending.platform != null) {
                checkPlatform(pending.platform);
            }
            if (pending.screen != null) {

                checkScreen(pending.screen);
            }
            if (pending.purchase != null) {

                checkPurchase(pending.purchase);
            }
            if (pending.keyword != null) {

                checkKeyword(pending.keyword);
            }
            if (pending.token != null) {
                checkToken(pending.token);
            }
            if (pending.adUnit != null) {
                checkAdUnit(pending.adUnit);
            }
        } else {
            // Sent through this reporter, so the message reaches whichever delegate is currently
            // installed.
            RetryingEventReporter.getInstance().logMessage(strings.StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
