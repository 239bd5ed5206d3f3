/*
 * Implements the client side of a Pomelo-style framed protocol. Outgoing handshakes, requests and
 * heartbeats are wrapped by PacketCodec and FrameCodec and then sent through the shared
 * TrackingClient. Incoming buffers enter through onMessage and are dispatched by frame type. The
 * handshake reply sets the heartbeat period, the route compression maps and the protobuf schemas
 * that later encoding and decoding use, so route compression and protobuf bodies only apply after
 * a handshake. Requests get rising ids whose routes and callbacks wait in maps until the matching
 * response arrives, while pushes reach handlers registered by route through addRouteCallback.
 */
package app.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.protocol.codec.MessageCodec;
import pomelo.CloseListener;
import pomelo.ConnectionListener;
import pomelo.ErrorCallback;
import pomelo.MessageListener;
import pomelo.PomeloConfig;
import pomelo.ResponseCallback;
import protocol.FrameCodec;
import protocol.FrameCodec.Frame;
import protocol.PacketCodec;
import protocol.PacketCodec.Packet;
import session.TrackingClient;
import strings.StringDecoder;

public class PomeloClient {
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_LOG = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_ERR = StringDecoder.decode(new byte[]{}, "");
    /**
     * Heartbeat interval in milliseconds, taken from the handshake reply; zero turns heartbeats
     * off, and incoming heartbeat frames are then ignored.
     */
    private long heartbeatMs = 0;
    /**
     * Twice the heartbeat interval; it is added to the current time to push nextHeartbeatTime
     * forward whenever a frame arrives.
     */
    private long timeoutMs = 0; 
    public static String codeKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Deadline in epoch milliseconds, moved to now plus timeoutMs on each received frame.
     */
    private long nextHeartbeatTime = 0;
    /**
     * Route of each pending request, keyed by request id, so that decodeMessage can give a
     * response its route before decoding its body.
     */
    private Map<Integer, String> routeById = new HashMap();
    /**
     * Callback for each pending request id; handleResponse removes the entry once that id has been
     * handled.
     */
    private Map<Integer, ResponseCallback> callbackById = new HashMap();
    /**
     * Push handlers keyed by full route name, which is the form dispatchPush looks up after
     * decodeBody has expanded compressed routes.
     */
    private Map<String, ResponseCallback> callbackByRoute = new HashMap();
    /**
     * Last id issued; request increments it before use, so the first id is 1, and encodePayload
     * treats any id above zero as a request.
     */
    private int requestId = 0;
    /**
     * Route name to compressed route code, read from the handshake's sys data.
     */
    private JSONObject routeMap;
    /**
     * Inverse of routeMap, mapping code text to route name; it is rebuilt each time a route
     * dictionary arrives.
     */
    private JSONObject reverseRouteMap;
    private ResponseListener listener;
    private CloseListener closeCallback;
    private MessageListener dataCallback;
    private ConnectionListener pushListener;
    private ErrorCallback errorCallback;
    private boolean debugEnabled = false;
    
    /**
     * Becomes true only after a successful handshake ack has been sent; markDisconnected clears
     * it.
     */
    private boolean handshakeDone;
    /**
     * Heartbeats run on the main looper; the runnable sends one and reposts itself, so they loop
     * until their callbacks are removed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            PomeloClient.this.scheduleHeartbeat();
        }
    };
    
    private int dictVersion;
    /**
     * Schemas used to decode incoming bodies, by route.
     */
    private JSONObject serverProtos;
    /**
     * Schemas used to encode outgoing bodies, by route.
     */
    private JSONObject clientProtos;
    private MessageCodec protoCodec;
    private JSONObject serverParams;
    /**
     * Set by reset; once true, a completed handshake no longer notifies the listener.
     */
    private boolean closed = false;
    

    public void markDisconnected() {
        handshakeDone = false;
    }

    public boolean isHandshakeDone() {
        return handshakeDone;
    }

    public ConnectionListener getPushListener() {
        return pushListener;
    }

    /**
     * Detaches every listener, drops pending callbacks and stops the heartbeat loop; routeById,
     * the route maps and the schemas are left as they are.
     */
    public void reset() {
        this.closed = true;
        this.listener = null;
        this.errorCallback = null;
        this.pushListener = null;
        this.closeCallback = null;
        this.dataCallback = null;
        this.callbackById.clear();
        this.callbackByRoute.clear();
        this.mainHandler.removeCallbacks(this.heartbeatRunnable);
    }

    public CloseListener getCloseCallback() {
        return closeCallback;
    }

    public ResponseListener getListener() {
        return listener;
    }

    /**
     * Returns at once when heartbeats are off; otherwise it refreshes the deadline and passes the
     * frame body, decoded as a string, to the data callback. Exceptions are printed, not rethrown.
     */
    private void handleHeartbeat(Frame frame) throws InterruptedException {
        if (this.heartbeatMs == 0) {
            return;
        }
        this.nextHeartbeatTime = new Date().getTime() + this.timeoutMs;
        try {
            String jsonString = FrameCodec.strDecode(frame.getBody());
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");
            if (this.dataCallback != null) {
                this.dataCallback.onMessage(jsonString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives the decoded packet to the callback waiting on its id, if there is one. Type 3 packets
     * are pushes with no awaited callback, so they go on to dispatchPush by route.
     */
    private void handleResponse(Frame frame) throws PomeloException, JSONException {
        Packet packet = decodeMessage(frame.getBody());
        String name = StringDecoder.decode(new byte[]{}, "") + packet.getRoute();
        log(StringDecoder.decode(new byte[]{}, "") + packet.getPayload());
        int requestId = packet.getId();
        int type = packet.getType();
        ResponseCallback responseCallback = this.callbackById.get(requestId);
        if (responseCallback != null) {
            responseCallback.onResponse(packet);
        } else if (type != 3) {
            log(StringDecoder.decode(new byte[]{}, ""));
        }
        // The id entries are removed whether or not a callback was found, so a second response
        // with the same id finds no callback.
        this.callbackById.remove(Integer.valueOf(requestId));
        this.routeById.remove(Integer.valueOf(requestId));
        if (type == 3) {
            dispatchPush(packet);
        }
    }

    /**
     * Frame types are 1 handshake, 3 heartbeat, 4 data and 5 kick, and any other type is skipped.
     * Only handshake failures reach the error callback. array() takes the whole backing array and
     * ignores position and limit, so the buffer must hold exactly one frame.
     */
    public void onMessage(ByteBuffer frameBuffer) {
        Frame frame = FrameCodec.decode(frameBuffer.array());
        switch (frame.getType()) {
            case 1:
                try {
                    handleHandshake(frame);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    notifyError(String.valueOf(ex));
                    break;
                }
            case 3:
                try {
                    handleHeartbeat(frame);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case 4:
                try {
                    handleResponse(frame);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case 5:
                handleKick(frame);
                break;
        }
        // Any received frame counts as a sign of life, not only heartbeats, so each one moves the
        // deadline.
        if (this.timeoutMs > 0) {
            this.nextHeartbeatTime = new Date().getTime() + this.timeoutMs;
        }
    }

    /**
     * Creates the protobuf codec lazily so that handleSysData can load schemas into it, then sends
     * a type 1 frame carrying the JSON from PomeloConfig.buildInfo. Send errors are only printed.
     */
    public void handshake() {
        StringDecoder.decode(new byte[]{}, "");
        if (this.protoCodec == null) {
            this.protoCodec = new MessageCodec();
        }
        try {
            sendBytes(FrameCodec.encode(1, FrameCodec.strEncode(PomeloConfig.buildInfo().toString())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pushes are matched by route name; with no route, or no handler for the route, the packet is
     * only logged.
     */
    private void dispatchPush(Packet packet) {
        String route = packet.getRoute();
        if (!TextUtils.isEmpty(route)) {
            ResponseCallback responseCallback = this.callbackByRoute.get(route);
            if (responseCallback != null) {
                responseCallback.onResponse(packet);
                return;
            } else {
                log(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
        }
        Log.e(this.logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Passes a code and message to the push listener when one is set.
     */
    public void notifyPush(int code, String message) {
        StringDecoder.decode(new byte[]{}, "");
        if (this.pushListener != null) {
            this.pushListener.onPush(code, message);
        }
    }

    /**
     * An id above zero makes a request (type 0) and zero or less makes a notify (type 1). The body
     * is protobuf-encoded when clientProtos names the route, and plain string bytes otherwise. If
     * routeMap has a code for the route, that code replaces the name and the compress flag is set.
     * Example: id 7, with the route mapped to 12, gives PacketCodec.encode(7, 0, 1, "12", bytes).
     */
    private byte[] encodePayload(int id, String route, String body) throws PomeloException, JSONException {
        int messageType = id > 0 ? 0 : 1;
        byte[] encoded;
        if (this.clientProtos != null && this.clientProtos.has(route)) {
            encoded = this.protoCodec.encode(route, body);
        } else {
            encoded = FrameCodec.strEncode(body);
        }
        int compressRoute = 0;
        if (this.routeMap != null && this.routeMap.has(route)) {
            route = this.routeMap.get(route).toString();
            compressRoute = 1;
        }
        return PacketCodec.encode(id, messageType, compressRoute, route, encoded);
    }

    /**
     * Passes the message to the error callback when one is set.
     */
    public void notifyError(String message) {
        StringDecoder.decode(new byte[]{}, "");
        if (this.errorCallback != null) {
            this.errorCallback.onError(message);
        }
    }

    /**
     * The id is incremented before sending, so with requestId at 4 this request goes out as 5. The
     * route and callback are recorded after sendRequest returns, even if it returned false; if
     * encoding or sending throws, nothing is recorded and false is returned.
     */
    public boolean request(String route, String body, ResponseCallback responseCallback) {
        log(StringDecoder.decode(new byte[]{}, "") + route + StringDecoder.decode(new byte[]{}, "") + body);
        try {
            int id = this.requestId + 1;
            this.requestId = id;
            boolean sent = sendRequest(id, route, body);
            this.routeById.put(Integer.valueOf(this.requestId), route);
            this.callbackById.put(Integer.valueOf(this.requestId), responseCallback);
            return sent;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A missing code, CODE_NOT_FOUND or CODE_SERVER_ERROR ends the handshake without an ack.
     * Otherwise it applies the sys config, sends a bodyless type 2 ack, marks the handshake done
     * and tells the listener, unless the client has been reset.
     */
    private void handleHandshake(Frame frame) throws JSONException, InterruptedException {
        StringDecoder.decode(new byte[]{}, "");
        String jsonString = FrameCodec.strDecode(frame.getBody());
        JSONObject response = new JSONObject(jsonString);
        log(StringDecoder.decode(new byte[]{}, "") + jsonString);
        if (response.isNull(codeKey)) {
            System.out.println(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        int code = response.getInt(codeKey);
        if (PomeloConfig.CODE_NOT_FOUND == code) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        if (PomeloConfig.CODE_SERVER_ERROR == code) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        // Route maps, schemas and the heartbeat loop are in place before the listener hears of the
        // handshake, so it can send compressed or protobuf requests right away.
        applyHeartbeatConfig(response);
        sendBytes(FrameCodec.encode(2, null));
        handshakeDone = true;
        if (this.listener != null && !closed) {
            this.listener.onHandshake(this, response);
        }
    }

    /**
     * Callers may pass a route name or its compressed code; a known code is turned back into the
     * name, because dispatchPush looks handlers up by name. Exceptions are swallowed.
     */
    public void addRouteCallback(String route, ResponseCallback responseCallback) {
        try {
            if (this.reverseRouteMap != null && this.reverseRouteMap.has(route)) {
                route = this.reverseRouteMap.get(route).toString();
            }
            this.callbackByRoute.put(route, responseCallback);
        } catch (Exception ex) {
        }
    }

    /**
     * Wraps the encoded packet in a type 4 data frame; calling this directly registers no route or
     * callback for the id.
     */
    public boolean sendRequest(int id, String route, String body) throws PomeloException, JSONException, InterruptedException {
        return sendBytes(FrameCodec.encode(4, encodePayload(id, route, body)));
    }

    /**
     * Responses (id above zero) get their route from routeById, since they only carry an id;
     * pushes keep the route from the packet. The body is then decoded with that route.
     */
    private Packet decodeMessage(byte[] frame) throws PomeloException, JSONException {
        Packet packet = PacketCodec.decode(frame);
        if (packet.getId() > 0) {
            int requestId = packet.getId();
            if (this.routeById != null && this.routeById.containsKey(requestId)) {
                packet.setRoute(this.routeById.get(requestId));
                if (packet.getRoute() == null) {
                    throw new PomeloException(StringDecoder.decode(new byte[]{}, ""));
                }
            }
        }
        packet.setBody(decodeBody(packet));
        return packet;
    }

    /**
     * Reads the handshake's sys object. A route dictionary is stored and its inverse rebuilt, so
     * {"chat.send": 5} gives {"5": "chat.send"}. Protobuf params set the dictionary version (0
     * when absent) and the server and client schemas (null when absent), and both schemas are then
     * handed to protoCodec.
     */
    private void handleSysData(JSONObject data) throws JSONException {
        if (data == null || data.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            System.out.println(StringDecoder.decode(new byte[]{}, ""));
        } else {
            JSONObject sys = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            if (!sys.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                this.routeMap = sys.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                log(StringDecoder.decode(new byte[]{}, "") + this.routeMap.toString());
                this.reverseRouteMap = new JSONObject();
                Iterator keys = this.routeMap.keys();
                while (keys.hasNext()) {
                    String route = (String) keys.next();
                    String routeId = this.routeMap.get(route).toString();
                    this.reverseRouteMap.put(routeId, route);
                }
            }
            if (!sys.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                log(StringDecoder.decode(new byte[]{}, ""));
                JSONObject params = sys.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                this.serverParams = params;
                this.dictVersion = params.has(StringDecoder.decode(new byte[]{}, "")) ? this.serverParams.getInt(StringDecoder.decode(new byte[]{}, "")) : 0;
                this.serverProtos = this.serverParams.has(StringDecoder.decode(new byte[]{}, "")) ? this.serverParams.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
                this.clientProtos = this.serverParams.has(StringDecoder.decode(new byte[]{}, "")) ? this.serverParams.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
                log(StringDecoder.decode(new byte[]{}, "") + this.dictVersion);
                // either dictionary may be absent, so concatenate instead of calling toString()
                log(StringDecoder.decode(new byte[]{}, "") + this.serverProtos);
                log(StringDecoder.decode(new byte[]{}, "") + this.clientProtos);
                if (this.protoCodec != null) {
                    this.protoCodec.updateSchemas(this.clientProtos, this.serverProtos);
                }
            }
        }
    }

    /**
     * With the compress flag set, the packet's route is a code; it is mapped back to the name and
     * written into the packet so dispatchPush sees the name. An unknown code gives an empty
     * object, since isNull is true for absent keys. The body is protobuf-decoded when serverProtos
     * names the route, and parsed as JSON text otherwise.
     */
    private JSONObject decodeBody(Packet packet) throws PomeloException, JSONException {
        byte[] body = packet.getRawBody();
        String route = packet.getRoute();
        if (packet.getCompressRoute() > 0) {
            if (this.reverseRouteMap.isNull(route)) {
                return new JSONObject();
            }
            route = this.reverseRouteMap.has(route) ? this.reverseRouteMap.getString(route) : null;
            packet.setRoute(route);
        }
        if (this.serverProtos != null && this.serverProtos.has(route)) {
            String decode = this.protoCodec.decode(route, body);
            return new JSONObject(decode);
        } else {
            String text = FrameCodec.strDecode(body);
            return new JSONObject(text);
        }

    }

    /**
     * The kick frame's body is not read; only the close callback is told.
     */
    private void handleKick(Frame frame) {
        System.out.println(StringDecoder.decode(new byte[]{}, ""));
        if (this.closeCallback != null) {
            this.closeCallback.onClose();
        }
    }

    /**
     * No sys object gives the 15 s default with a 30 s timeout. A sys object without the heartbeat
     * key turns both off. Otherwise seconds are converted, so 10 gives 10000 ms and a 20000 ms
     * timeout. The sys data is then applied, and the loop starts if the interval is positive.
     */
    private void applyHeartbeatConfig(JSONObject data) throws JSONException {
        if (!data.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            JSONObject sys = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            if (!sys.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                long sec = sys.getLong(StringDecoder.decode(new byte[]{}, ""));
                this.heartbeatMs = sec * 1000L;
                this.timeoutMs = this.heartbeatMs * 2;
            } else {
                this.heartbeatMs = 0L;
                this.timeoutMs = 0L;
            }
        } else {
            this.heartbeatMs = 15 * 1000L;
            this.timeoutMs = this.heartbeatMs * 2;
        }
        handleSysData(data);
        if (this.heartbeatMs > 0) {
            scheduleHeartbeat();
        }
    }

    /**
     * Sends a bodyless type 3 frame now, then reposts itself after heartbeatMs; removing pending
     * posts first keeps a single one queued. Anything thrown here is swallowed before the repost,
     * which ends the loop.
     */
    private void scheduleHeartbeat() {
        try {
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");
            sendBytes(FrameCodec.encode(3, null));
            this.mainHandler.removeCallbacks(this.heartbeatRunnable);
            this.mainHandler.postDelayed(this.heartbeatRunnable, this.heartbeatMs);
        } catch (Exception ex) {

        }
    }

    /**
     * All output goes through the TrackingClient singleton, and its result is returned as is.
     */
    private boolean sendBytes(byte[] frame) {
        return TrackingClient.getInstance().sendBytes(frame);
    }

    public void log(String message) {
        if (!this.debugEnabled) {
        }
    }

    public ErrorCallback getErrorCallback() {
        return this.errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setListener(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    public void setPushListener(ConnectionListener pushListener) {
        this.pushListener = pushListener;
    }

    public void setDataCallback(MessageListener messageListener) {
        this.dataCallback = messageListener;
    }

    public void setCloseCallback(CloseListener closeListener) {
        this.closeCallback = closeListener;
    }

    public void setDebug(boolean enabled) {
        this.debugEnabled = enabled;
    }
}
