/*
 * Owns the single socket connection for the session. connect() builds one endpoint URL per
 * configured base entry, closes the current connection and hands the list to WaterfallManager.
 * WaterfallManager reports either the first ready connection or total failure. The adopted
 * connection calls back into this listener, which ignores any connection but the current one and
 * republishes opens, messages, closes and failures as event-bus topics. Outgoing envelopes are
 * serialized to JSON and sent on the current connection.
 */
package app.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.appsflyer.AppHolder;

import ads.waterfall.EndpointRequest;
import ads.waterfall.WaterfallManager;
import analytics.PrefReader;
import app.config.FeatureFlags;
import app.config3.ConfigStore;
import app.launch.SdkFacade;
import app.protocol.messages.Envelope;
import app.protocol.messages.MessageData;
import app.splash.AppUtils;
import app.splash.DeviceInfo;
import strings.StringDecoder;
import app.events2.EventBus;
import app.events2.Topic;
import handshake.AuthRequest;
import handshake.HandshakeRequest;
import socket.SocketListener;
import socket.SocketResponse;
import socket.WebSocketConnection;

public class LoginManager extends SocketListener {

    private static LoginManager instance;
    private static String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * The current connection. It is null while connecting and after a close or failure, and
     * callbacks compare against it to drop events from stale connections.
     */
    private EndpointRequest connection;
    private String sessionId = "";
    private boolean needsRefresh = false;
    private String cachedToken = null;
    /**
     * Built once and reused across connects until needsRefresh is set.
     */
    String[] endpoints;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Picks the device id in this order: the id parsed from the stored preference string, then the
     * pending token, then the platform device id. A stored value that fails parsing yields an
     * empty id rather than falling through.
     */
    private String resolveDeviceId() {
        String savedFcm = PrefReader.getPrefString();
        String deviceId;

        if (!TextUtils.isEmpty(savedFcm)) {
            deviceId = parseId(savedFcm);
            String logLine = StringDecoder.decode(new byte[]{}, "") + deviceId;
        } else if (cachedToken != null) {
            deviceId = cachedToken;
            String logLine = StringDecoder.decode(new byte[]{}, "") + deviceId;
        } else {
            deviceId = DeviceInfo.getDeviceId();
            String logLine = StringDecoder.decode(new byte[]{}, "") + deviceId;
        }

        return deviceId;
    }



    private void clearConnection() {
        this.connection = null;
    }

    /**
     * Sends a message through the current connection.
     *
     * @param message The message to be sent.
     * @return the result of the send, or false if there is no connection.
     */
    boolean send(String message) {
        // Reads the field once, so the null check and the send use the same connection even if a
        // callback clears it meanwhile.
        WebSocketConnection currentConnection = this.connection;
        if (currentConnection == null) return false;
        return currentConnection.send(message);
    }

    public String getSessionId() {
        return sessionId;
    }


    /**
     * Returns the last delimited segment only if it is a hex string. Empty input, no separator, a
     * single segment or a non-hex tail all give an empty string.
     */
    private String parseId(String fcmToken) {
        if (TextUtils.isEmpty(fcmToken)) return "";
        if (TextUtils.isEmpty(fcmToken) || !fcmToken.contains(StringDecoder.decode(new byte[]{}, "")))
            return "";

        // String.split treats its argument as a regular expression and drops trailing empty
        // segments.
        String[] parts = fcmToken.split(StringDecoder.decode(new byte[]{}, ""));
        if (parts.length <= 1) return "";

        String lastPart = parts[parts.length - 1];
        return DeviceInfo.isHexString(lastPart) ? lastPart : "";
    }

    public void connect() {
        // A pending token invalidates the cached URLs, which may embed the device id.
        if(needsRefresh) endpoints = null;
        if (endpoints == null) {
            // Sized from the config entries at build time, so later config changes only show after
            // a rebuild.
            endpoints = new String[ConfigStore.getInstance().getEntries().length];

            String suffix;
            // The suffix differs between debuggable and non-debuggable builds.
            if (AppUtils.isDebuggable(AppHolder.getApplication())) {
                suffix = StringDecoder.decode(new byte[]{}, "");
            } else {
                suffix = StringDecoder.decode(new byte[]{}, "");
            }

            for (int i = 0; i < endpoints.length; i++) {
                String base = ConfigStore.getInstance().getEntries()[i];

                endpoints[i] = base + suffix;

                // Appends the device id segment only when auto-refresh is on; resolveDeviceId is
                // called once per entry.
                if (FeatureFlags.getInstance().isAutoRefresh()) {
                    endpoints[i] += StringDecoder.decode(new byte[]{}, "") + resolveDeviceId();
                }

                // When the flag is enabled, one of two extra segments is appended, chosen by the
                // auto-refresh flag.
                if (FeatureFlags.getInstance().isEnabled()) {
                    if (FeatureFlags.getInstance().isAutoRefresh()) {
                        endpoints[i] += StringDecoder.decode(new byte[]{}, "");
                    } else {
                        endpoints[i] += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
        }

        EndpointRequest old = this.connection;
        // Clears the field before closing, so the old connection's close callback fails the
        // identity check and publishes nothing.
        this.connection = null;
        if (old != null) {
            old.close();
        }

        SdkFacade.getInstance().reportElapsedTime();

        WaterfallManager.getInstance().start(endpoints, new WaterfallManager.WaterfallListener() {
            @Override
            public void onReady(EndpointRequest connection, SocketResponse response) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                SdkFacade.getInstance().reportSessionEnd();
                // The token is used up here, so later connects reuse the cached endpoints.
                needsRefresh = false;
                cachedToken = null;
                sessionId = connection.getId();
                // Set before the onOpen call, because onOpen ignores any connection that is not
                // the current one.
                LoginManager.this.connection = connection;
                connection.setListener(LoginManager.this);
                onOpen(connection, response);
            }

            @Override
            public void onAllFailed() {
                // Passes onClosed's identity check while the field is still null, so total failure
                // is published as SOCKET_CLOSED.
                onClosed(null, 0, "");
            }
        });
    }


    public void resetState() {

    }

    @Override
    public void onClosed(WebSocketConnection connection, int code, String reason) {
        if (this.connection != connection) {
            return;
        }
        // After clearing, send and trySend return false until a new connection is ready.
        clearConnection();
        app.splash.DebugLog.logVerbose(logTag, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().publish(Topic.SOCKET_CLOSED, null);
    }

    public boolean trySend(Envelope envelope) {
        // Handshake and auth requests may go out before SessionManager reports connected; any
        // other envelope returns false until then.
        if (envelope instanceof HandshakeRequest || envelope instanceof AuthRequest || SessionManager.getInstance().isConnected()) {
            String msg = com.appsflyer.JsonMapper.getInstance().toJson(envelope);
            return send(msg);
        }
        return false;
    }


    @Override
    public void onOpen(WebSocketConnection connection, SocketResponse response) {
        if (this.connection != connection) {
            return;
        }

        app.splash.DebugLog.logVerbose(logTag, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().publish(Topic.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocketConnection connection, String text) {
        if (this.connection != connection) {
            return;
        }

        app.splash.DebugLog.logVerbose(logTag, StringDecoder.decode(new byte[]{}, ""));
        MessageData message = com.appsflyer.JsonMapper.getInstance().fromJson(text, MessageData.class);
        // Keeps the raw text in label alongside the parsed fields.
        message.label = text;
        EventBus.getInstance().publish(Topic.MESSAGE_RECEIVED, message);
    }

    @Override
    public void onClosing(WebSocketConnection connection, int code, String reason) {
        if (this.connection != connection) {
            return;
        }
        // Closing only logs; the connection stays current until onClosed or onFailure clears it.
        app.splash.DebugLog.logVerbose(logTag, StringDecoder.decode(new byte[]{}, ""));

    }

    @Override
    public void onFailure(WebSocketConnection connection, Throwable error, @Nullable SocketResponse response) {
        if (this.connection != connection) {
            return;
        }
        clearConnection();
        app.splash.DebugLog.logVerbose(logTag, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().publish(Topic.SOCKET_FAILED, null);
    }

    /**
     * Stores a token for resolveDeviceId and makes the next connect rebuild the endpoints.
     */
    public void setPendingToken(String token) {
        this.needsRefresh = true;
        this.cachedToken = token;
    }


}
