/*
 * Runs a request, response and push messaging client on top of WsClient. On open it sends a
 * handshake frame, and the server's reply sets heartbeat timing, route-compression dictionaries
 * and message schemas before the client marks itself handshaked. onMessage splits incoming frames
 * by type into handshake, heartbeat, data and kick handling. request gives each call an increasing
 * id and keeps its route and callback in two maps until a data frame with that id returns;
 * decodeMessage then restores the route, parseBody turns the body into JSON, and the callback runs
 * once. Packets of type 3 also go to push callbacks keyed by full route name, and a main-looper
 * Handler resends heartbeats every interval once the handshake sets one.
 */
package pomelo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.protocol.codec.MessageCodec;
import com.appsflyer.newgame.pomelo.exception.PomeloException;
import protocol.FrameCodec;
import protocol.PacketCodec;
import socket.WsClient;
import strings.StringDecoder;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloClient extends WsClient {
    public static final String PRIMARY_KEY;
    public static final String SECONDARY_KEY;
    /**
     * Key read from the handshake reply for the status code; it is public and static, so changing
     * it affects onHandshake in every client.
     */
    public static String codeKey;
    private ErrorCallback errorListener;
    private ConnectionListener eventListener;
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    private CloseListener kickListener;
    /**
     * Heartbeat period in milliseconds; 0 means no heartbeat is sent and onHeartbeat ignores
     * incoming heartbeat frames.
     */
    private long heartbeatInterval = 0;
    /**
     * Twice the interval in milliseconds; 0 stops onMessage from moving the deadline.
     */
    private long heartbeatTimeout = 0;
    /**
     * Epoch milliseconds set to now plus heartbeatTimeout whenever an inbound frame arrives.
     */
    private long deadline = 0;
    private boolean handshaked = false;
    /**
     * Route name for each outstanding request id, filled by request and read by decodeMessage.
     */
    private Map<Integer, String> pendingRoutes = new HashMap();
    /**
     * Callback for each outstanding request id; handleResponse runs it once and then drops the
     * entries for that id from both maps.
     */
    private Map<Integer, ResponseCallback> pendingCallbacks = new HashMap();
    /**
     * Keyed by uncompressed route name, because both addPushCallback and parseBody translate codes
     * back to names.
     */
    private Map<String, ResponseCallback> pushCallbacks = new HashMap();
    private MessageListener messageListener = null;
    private HandshakeListener handshakeListener = null;
    /**
     * Maps route name to compressed route code from the handshake; encodeRequest sends the code
     * instead of the name for any route listed here.
     */
    private JSONObject dictObject = null;
    /**
     * Inverse of dictObject; if two names share one code, the name iterated last wins.
     */
    private JSONObject dictReverse = null;
    /**
     * Routes whose bodies from the server are decoded by protoCodec; all other bodies are parsed
     * as plain JSON text.
     */
    private JSONObject serverProtos = null;
    /**
     * Routes whose request bodies are encoded by protoCodec instead of as plain string bytes.
     */
    private JSONObject clientProtos = null;
    private JSONObject sysObject = null;
    private int serverVersion = 0;
    /**
     * Last id handed out; request pre-increments it, so the first id is 1, and after
     * Integer.MAX_VALUE it wraps to a negative value, which encodeRequest marks as type 1 instead
     * of 0.
     */
    private int requestId = 0;
    private boolean debugEnabled = false;
    /**
     * Created on the first open and kept across reconnects; each handshake refreshes its schemas
     * through updateSchemas.
     */
    private MessageCodec protoCodec = null;
    /**
     * Bound to the main looper, so heartbeat resends run on the main thread whatever thread
     * handled the handshake.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in sendHeartbeat can cancel any earlier
     * pending resend before it schedules the next one.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            PomeloClient.this.sendHeartbeat();
        }
    };

    public void release() {
    }

    static {
        codeKey = "";
        PRIMARY_KEY = StringDecoder.decode(new byte[]{}, "");
        SECONDARY_KEY = StringDecoder.decode(new byte[]{}, "");
        codeKey = StringDecoder.decode(new byte[]{}, "");
    }

    public boolean isHandshaked() {
        return this.handshaked;
    }

    public ConnectionListener getEventListener() {
        return this.eventListener;
    }

    public CloseListener getKickListener() {
        return this.kickListener;
    }

    public PomeloClient(String url) {
        super(url);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        // Decodes the whole backing array, so the buffer must be array-backed; the frame type then
        // picks the handler.
        FrameCodec.Frame msg = FrameCodec.decode(bytes.array());
        int type = msg.getType();
        // Handshake failures are reported through onError, while heartbeat and data failures are
        // only printed.
        if (1 == type) {
            try {
                onHandshake(msg);
            } catch (JSONException | InterruptedException e) {
                e.printStackTrace();
                onError(String.valueOf(e));
            }
        } else if (3 == type) {
            try {
                onHeartbeat(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (4 == type) {
            try {
                handleResponse(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (5 == type) {
            handleKick(msg);
        }
        // Runs after every frame, including types with no handler; for example, at time 1000 with
        // a 30000 ms timeout the deadline becomes 31000.
        if (this.heartbeatTimeout > 0) {
            this.deadline = new Date().getTime() + this.heartbeatTimeout;
        }
    }

    @Override
    public void close() {
        // Cleared before the socket closes, so isHandshaked reads false from the moment close
        // starts.
        this.handshaked = false;
        super.close();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void onOpen() {
        System.out.println(StringDecoder.decode(new byte[]{}, ""));
        // The codec must exist before the handshake reply arrives, because applyDictionaries only
        // loads schemas into a non-null codec.
        if (this.protoCodec == null) {
            this.protoCodec = new MessageCodec();
        }
        try {
            // The handshake body is the PomeloConfig client info sent as string bytes in a type 1
            // frame; if this fails, the error is printed and no handshake is sent.
            JSONObject info = PomeloConfig.buildInfo();
            String handshakeRequestMsg = info.toString();
            byte[] handshakeRequest = FrameCodec.encode(1, FrameCodec.strEncode(handshakeRequestMsg));
            send(handshakeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(int code, String reason) {
        System.out.println(StringDecoder.decode(new byte[]{}, ""));
        if (this.eventListener != null) {
            this.eventListener.onClose(code, reason);
        }
    }

    @Override
    public void onError(String error) {
        if (this.errorListener != null) {
            this.errorListener.onError(error);
        }
    }

    public ErrorCallback getErrorListener() {
        return this.errorListener;
    }

    public void setErrorListener(ErrorCallback errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * The route and callback are stored only after sendRequest succeeds; if sending fails, onError
     * gets the exception text, the id is still used up, and no callback is kept.
     */
    public void request(String route, String msg, ResponseCallback cb) {
        try {
            this.requestId++;
            sendRequest(this.requestId, route, msg);
            this.pendingRoutes.put(Integer.valueOf(this.requestId), route);
            this.pendingCallbacks.put(Integer.valueOf(this.requestId), cb);
        } catch (Exception e) {
            onError(String.valueOf(e));
        }
    }

    /**
     * A route given as a compressed code is mapped to its full name first, so the key matches the
     * route parseBody puts on packets; before the handshake, the string is kept as given. Any
     * exception leaves the callback unregistered and is not reported.
     */
    public void addPushCallback(String route, ResponseCallback cb) {
        try {
            if (this.dictReverse != null && this.dictReverse.has(route)) {
                route = this.dictReverse.get(route).toString();
            }
            this.pushCallbacks.put(route, cb);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the encoded packet in a type 4 frame; a false return from send becomes a
     * PomeloException that names the route.
     */
    public void sendRequest(int id, String route, String msg) throws PomeloException, JSONException, InterruptedException {
        byte[] packet = encodeRequest(id, route, msg);
        byte[] request = FrameCodec.encode(4, packet);
        if (!send(request)) {
            throw new PomeloException("not sent: " + route);
        }
    }

    public HandshakeListener getHandshakeListener() {
        return this.handshakeListener;
    }

    public void setHandshakeListener(HandshakeListener handshakeListener) {
        this.handshakeListener = handshakeListener;
    }

    public void setEventListener(ConnectionListener listener) {
        this.eventListener = listener;
    }

    public void setKickListener(CloseListener listener) {
        this.kickListener = listener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Returns early when no interval was negotiated, leaving the deadline to onMessage; otherwise
     * the frame body is passed as text to the message listener.
     */
    private void onHeartbeat(FrameCodec.Frame msg) throws InterruptedException {
        if (0 == this.heartbeatInterval) {
            return;
        }
        this.deadline = new Date().getTime() + this.heartbeatTimeout;
        try {
            byte[] data = msg.getBody();
            String json = FrameCodec.strDecode(data);
            if (this.messageListener != null) {
                this.messageListener.onMessage(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only notifies the kick listener; the connection is not closed here.
     */
    private void handleKick(FrameCodec.Frame msg) {
        System.out.println(StringDecoder.decode(new byte[]{}, ""));
        if (this.kickListener != null) {
            this.kickListener.onClose();
        }
    }

    /**
     * A reply with a missing or null code, or with code 501 or 500, returns without marking the
     * client handshaked and without sending a reply frame; any other code, not only 200,
     * continues.
     */
    private void onHandshake(FrameCodec.Frame msg) throws JSONException, InterruptedException {
        byte[] data = msg.getBody();
        String json = FrameCodec.strDecode(data);
        JSONObject response = new JSONObject(json);
        log(StringDecoder.decode(new byte[]{}, "") + json);
        if (response.isNull(codeKey)) {
            System.out.println(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        int code = response.getInt(codeKey);
        if (PomeloConfig.CODE_NOT_FOUND == code) {
            System.out.println(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (PomeloConfig.CODE_SERVER_ERROR == code) {
            System.out.println(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Settings are applied first, so dictionaries, schemas and heartbeat timing are in place
        // before handshaked turns true and the listener runs.
        applyHandshakeSettings(response);
        byte[] buffer = FrameCodec.encode(2, null);
        send(buffer);
        this.handshaked = true;
        if (this.handshakeListener != null) {
            this.handshakeListener.onHandshakeData(this, response);
        }
    }

    /**
     * There are three cases. With no outer settings object, the interval is 15000 ms and the
     * timeout 30000 ms. With the object but no interval value, both are 0 and no heartbeat starts.
     * Otherwise the value is in seconds, so 25 gives a 25000 ms interval and a 50000 ms timeout.
     */
    private void applyHandshakeSettings(JSONObject data) throws JSONException {
        if (!data.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            JSONObject handshakeBuffer = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            if (!handshakeBuffer.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                this.heartbeatInterval = handshakeBuffer.getLong(StringDecoder.decode(new byte[]{}, ""));
                // The timeout is computed while the value is still in seconds, before the next
                // line scales the interval to milliseconds.
                this.heartbeatTimeout = this.heartbeatInterval * 2 * 1000;
                this.heartbeatInterval *= 1000;
            } else {
                this.heartbeatTimeout = 0L;
                this.heartbeatInterval = 0L;
            }
        } else {
            this.heartbeatInterval = 15 * 1000L;
            this.heartbeatTimeout = this.heartbeatInterval * 2;
        }
        applyDictionaries(data);
        // Starts the heartbeat loop immediately; heartbeatTask keeps it running after that.
        if (this.heartbeatInterval > 0) {
            sendHeartbeat();
        }
    }

    /**
     * A null reply, a missing dictionary section or a missing sub-section leaves the earlier
     * dictionaries and schemas for that part unchanged.
     */
    private void applyDictionaries(JSONObject data) throws JSONException {
        if (data == null || data.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        JSONObject dictBuffer = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        if (!dictBuffer.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            this.dictObject = dictBuffer.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            log(StringDecoder.decode(new byte[]{}, "") + this.dictObject.toString());
            // reverse lookup from compressed route code to route name
            this.dictReverse = new JSONObject();
            Iterator<String> it = this.dictObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = this.dictObject.get(key).toString();
                this.dictReverse.put(value, key);
            }
        }
        if (!dictBuffer.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            this.sysObject = dictBuffer.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            // Absent fields fall back to version 0 and null schemas, and null schemas make
            // encodeRequest and parseBody use plain string bytes.
            this.serverVersion = this.sysObject.has(StringDecoder.decode(new byte[]{}, "")) ? this.sysObject.getInt(StringDecoder.decode(new byte[]{}, "")) : 0;
            this.serverProtos = this.sysObject.has(StringDecoder.decode(new byte[]{}, "")) ? this.sysObject.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
            this.clientProtos = this.sysObject.has(StringDecoder.decode(new byte[]{}, "")) ? this.sysObject.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
            String versionLog = StringDecoder.decode(new byte[]{}, "") + this.serverVersion;
            String dictLog = StringDecoder.decode(new byte[]{}, "") + this.serverProtos;
            String protosLog = StringDecoder.decode(new byte[]{}, "") + this.clientProtos;
            // Schemas reach protoCodec only if onOpen has already created it.
            if (this.protoCodec != null) {
                this.protoCodec.updateSchemas(this.clientProtos, this.serverProtos);
            }
        }
    }

    /**
     * Both maps lose the id after the callback runs, so a later packet with the same id finds no
     * callback and is only logged.
     */
    private void handleResponse(FrameCodec.Frame msg) throws PomeloException, JSONException {
        PacketCodec.Packet packet = decodeMessage(msg.getBody());
        int packetId = packet.getId();
        int packetType = packet.getType();
        ResponseCallback responseCallback = this.pendingCallbacks.get(Integer.valueOf(packetId));
        if (responseCallback != null) {
            responseCallback.onResponse(packet);
        } else {
            log(StringDecoder.decode(new byte[]{}, ""));
        }
        this.pendingCallbacks.remove(Integer.valueOf(packetId));
        this.pendingRoutes.remove(Integer.valueOf(packetId));
        // Type 3 packets are also routed to push callbacks, after any id callback has run.
        if (3 == packetType) {
            handlePush(packet);
        }
    }

    /**
     * The route from pendingRoutes must be set before parseBody, because parseBody chooses how to
     * decode the body by route; a stored null route raises a PomeloException.
     */
    private PacketCodec.Packet decodeMessage(byte[] data) throws PomeloException, JSONException {
        PacketCodec.Packet packet = PacketCodec.decode(data);
        // Packets with an id of 0 or less keep the route they carried.
        if (packet.getId() > 0) {
            int packetId = packet.getId();
            if (this.pendingRoutes != null && this.pendingRoutes.containsKey(Integer.valueOf(packetId))) {
                String route = this.pendingRoutes.get(Integer.valueOf(packetId));
                packet.setRoute(route);
                if (packet.getRoute() == null) {
                    throw new PomeloException(StringDecoder.decode(new byte[]{}, ""));
                }
            }
        }
        packet.setBody(parseBody(packet));
        return packet;
    }

    /**
     * Packets with an empty route are dropped with an error log; routes with no registered
     * callback are only logged.
     */
    private void handlePush(PacketCodec.Packet response) {
        String route = response.getRoute();
        if (TextUtils.isEmpty(route)) {
            Log.e(this.logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        ResponseCallback cb = this.pushCallbacks.get(route);
        if (cb != null) {
            cb.onResponse(response);
        } else {
            log(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Sends an empty type 3 frame, then replaces any pending heartbeatTask with one posted after
     * heartbeatInterval, so each run schedules the next and at most one resend is queued. An
     * exception before the post ends the loop silently.
     */
    private void sendHeartbeat() {
        try {
            byte[] heartbeatRequest = FrameCodec.encode(3, null);
            send(heartbeatRequest);
            this.mainHandler.removeCallbacks(this.heartbeatTask);
            this.mainHandler.postDelayed(this.heartbeatTask, this.heartbeatInterval);
        } catch (Exception e) {
        }
    }

    /**
     * Ids above 0 give packet type 0, and all others give type 1.
     */
    private byte[] encodeRequest(int id, String route, String msg) throws PomeloException, JSONException {
        int compressRoute;
        int type;
        if (id > 0) {
            type = 0;
        } else {
            type = 1;
        }
        byte[] protoBytes = null;
        // The schema lookup uses the full route name, so the body is encoded before the route is
        // swapped for its dictionary code below.
        if (this.clientProtos != null && this.clientProtos.has(route)) {
            protoBytes = this.protoCodec.encode(route, msg);
        } else {
            protoBytes = FrameCodec.strEncode(msg);
        }
        // A listed route is sent as its code with compress flag 1; for example, if the dictionary
        // maps a route to 3, the packet carries "3" and flag 1.
        if (this.dictObject != null && this.dictObject.has(route)) {
            route = this.dictObject.get(route).toString();
            compressRoute = 1;
        } else {
            compressRoute = 0;
        }
        return PacketCodec.encode(id, type, compressRoute, route, protoBytes);
    }

    /**
     * A compressed route is translated back to its name through dictReverse and written onto the
     * packet. Since org.json isNull is also true for an absent key, an unknown code returns an
     * empty JSONObject and leaves the code as the route.
     */
    private JSONObject parseBody(PacketCodec.Packet response) throws PomeloException, JSONException {
        JSONObject body = null;
        String routeString = response.getRoute();
        if (response.getCompressRoute() > 0) {
            if (this.dictReverse.isNull(routeString)) {
                return new JSONObject();
            }
            if (this.dictReverse.has(routeString)) {
                routeString = this.dictReverse.getString(routeString);
            } else {
                routeString = null;
            }
            response.setRoute(routeString);
        }
        // Routes with a server schema are decoded by protoCodec into JSON text; all others are
        // read as string bytes, and text that is not a JSON object throws JSONException to the
        // caller.
        if (this.serverProtos != null && this.serverProtos.has(routeString)) {
            String bodyString = this.protoCodec.decode(routeString, response.getRawBody());
            body = new JSONObject(bodyString);
        } else {
            String buf = FrameCodec.strDecode(response.getRawBody());
            body = new JSONObject(buf);
        }
        return body;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public void log(String msg) {
        if (!this.debugEnabled) {
        }
    }
}
