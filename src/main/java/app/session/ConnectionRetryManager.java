/*
 * Reconnects the shared session on its own. It listens on the event bus for connection-state,
 * network and resume events, and calls SessionManager.connect() only while the app is in the
 * foreground with a network. After a DISCONNECTED state it posts a retry with a doubling delay. A
 * new network or a successful connect resets that delay. A delay set through scheduleConnect
 * blocks all other attempts until it fires or a CONNECTED state arrives.
 */
package app.session;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppHolder;

import analytics.Tracker;
import app.config.FeatureFlags;
import app.splash.DeviceInfo;
import app.events2.EventBus;
import app.events2.EventSubscriber;
import app.events2.Topic;

public class ConnectionRetryManager implements EventSubscriber {

    /**
     * Both runnables are posted on this handler, so every attempt runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static ConnectionRetryManager instance;

    private boolean retrying = false;
    private int attempts = 0;
    private int backoffSeconds = 1;
    private int connectionType;
    private boolean networkAvailable;
    private int pendingDelay;

    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the block first, because tryConnect returns early while pendingDelay is
            // nonzero.
            pendingDelay = 0;
            resetBackoff();
            tryConnect();
        }
    };


    public static ConnectionRetryManager getInstance() {
        if (instance == null) {
            instance = new ConnectionRetryManager();
        }
        return instance;
    }


    private void checkConnection() {
        if (!SessionManager.getInstance().isConnected()) {
            tryConnect();
        }
    }

    private void tryConnect() {
        // A delayed connect from scheduleConnect takes precedence, so nothing connects until it
        // fires.
        if (isPending()) return;
        if (AppHolder.inForeground && DeviceInfo.isNetworkConnected(AppHolder.getApplication())) {
            // Drops a queued backoff retry so it cannot start a second connect.
            handler.removeCallbacks(retryRunnable);
            SessionManager.getInstance().connect();
        }
    }

    private void scheduleRetry() {
        if (isPending()) return;
        SessionManager.State st = SessionManager.getInstance().getState();
        // States that are connected, or already on the way there, need no retry.
        switch (st) {
            case CONNECTED:
            case CONNECTING:
            case AUTHENTICATING:
                break;
            default:
                // exponential backoff, capped at 60 seconds
                if (++attempts > 1) {
                    // The delay doubles from the second attempt on. After a reset the retries wait
                    // 1, 2, 4, 8, 16, 32 and then 60 seconds each, since 64 is capped.
                    backoffSeconds *= 2;
                    if (backoffSeconds > 60) {
                        backoffSeconds = 60;
                    }
                }
                handler.removeCallbacks(retryRunnable);
                // Converts seconds to milliseconds; removing the old retry first keeps at most one
                // queued.
                handler.postDelayed(retryRunnable, backoffSeconds * 1000);
        }
    }

    boolean isPending() {
        return pendingDelay != 0;
    }

    /**
     * Uses the network flag cached by register() or the last NETWORK_CHANGED event, not a fresh
     * query.
     */
    public void reconnectIfOnline() {
        if (networkAvailable) {
            resetBackoff();
            tryConnect();
        }
    }

    private void onPause() {
    }




    public void register() {
        EventBus.getInstance().subscribe(this, Topic.NETWORK_CHANGED);
        EventBus.getInstance().subscribe(this, Topic.CONNECTION_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, Topic.resumeEvent);
        EventBus.getInstance().subscribe(this, Topic.pauseEvent);
        // Seeds the cached values that handleNetworkState compares against, so the first change
        // event is judged correctly.
        networkAvailable = DeviceInfo.isNetworkConnected(AppHolder.getApplication());
        connectionType = DeviceInfo.getNetworkType(AppHolder.getApplication());
        resetBackoff();
    }

    public void resetBackoff() {
        handler.removeCallbacks(retryRunnable);
        retrying = false;
        attempts = 0;
        backoffSeconds = 1;
    }


    @Override
    public void onEvent(Topic event, Object payload) {
        switch (event) {
            case CONNECTION_STATE_CHANGED:
                // For this topic the payload must be a SessionManager.State, and for
                // NETWORK_CHANGED a Boolean, or the cast fails; a null Boolean fails on unboxing.
                handleState((SessionManager.State) payload);
                break;
            case NETWORK_CHANGED:
                handleNetworkState((Boolean) payload);
                break;
            case resumeEvent:
                checkConnection();
                break;
            case pauseEvent:
                onPause();
                break;
        }
    }


    private void handleState(SessionManager.State state) {
        switch (state) {
            case CONNECTED:
                resetBackoff();
                // A connect ends any delay block, so later disconnects can schedule retries again.
                pendingDelay = 0;
                break;
            case DISCONNECTED:
                if (FeatureFlags.getInstance().isDebugMode()) Tracker.setTrackingEnabled(false);
                scheduleRetry();
                break;
        }
    }

    private void handleNetworkState(boolean currentlyNetworkAvailable) {
        int currentConnectionType = DeviceInfo.getNetworkType(AppHolder.getApplication());
        // Reconnects only when the network is up and something changed: it was down before, its
        // type differs, or the session needs a reconnect. Going from offline to online triggers
        // it; staying online on the same type does not.
        if (currentlyNetworkAvailable && (currentlyNetworkAvailable != networkAvailable || currentConnectionType != connectionType || SessionManager.getInstance().needsReconnect())) {
            resetBackoff();
            tryConnect();
        }
        // The cache is updated on every event, including when the network goes down.
        networkAvailable = currentlyNetworkAvailable;
        connectionType = DeviceInfo.getNetworkType(AppHolder.getApplication());
    }

    public void scheduleConnect(int delay) {
        // The delay is in seconds, and a new call replaces any earlier delayed connect. With 0 no
        // block is set and the connect runs as soon as the handler reaches it.
        pendingDelay = delay;
        handler.removeCallbacks(delayRunnable);
        handler.postDelayed(delayRunnable, pendingDelay * 1000);
    }


}
