/*
 * Holds the handshake status codes and the key and value strings PomeloClient uses, and builds the
 * client info JSON that onOpen sends as the handshake body. Every string is set in the static
 * block, where StringDecoder results replace the earlier literals, so none of the literals remain
 * after class loading. The non-final fields are public, so assigning them before a connection
 * opens changes the next handshake.
 */
package pomelo;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class PomeloConfig {
    public static final int CODE_OK = 200;
    /**
     * onHandshake stops on this code or on CODE_NOT_FOUND without marking the client handshaked.
     */
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_NOT_FOUND = 501;
    public static String clientType;
    public static String clientVersion;
    public static String clientKey;
    public static String typeKey;
    public static String versionKey;
    public static final String HEARTBEAT_ROUTE;
    public static final String DICT_ROUTE;
    public static final String PROTOS_ROUTE;
    public static final String VERSION_ROUTE;
    public static final String SERVER_KEY;
    public static final String CLIENT_KEY;
    public static String userKey;
    public static final String CODE_KEY;

    static {
        clientType = "java-websocket";
        clientVersion = "";
        clientKey = "";
        typeKey = "type";
        versionKey = "version";
        userKey = "user";
        clientType = StringDecoder.decode(new byte[]{}, "");
        clientVersion = StringDecoder.decode(new byte[]{}, "");
        clientKey = StringDecoder.decode(new byte[]{}, "");
        typeKey = StringDecoder.decode(new byte[]{}, "");
        versionKey = StringDecoder.decode(new byte[]{}, "");
        HEARTBEAT_ROUTE = StringDecoder.decode(new byte[]{}, "");
        DICT_ROUTE = StringDecoder.decode(new byte[]{}, "");
        PROTOS_ROUTE = StringDecoder.decode(new byte[]{}, "");
        VERSION_ROUTE = StringDecoder.decode(new byte[]{}, "");
        SERVER_KEY = StringDecoder.decode(new byte[]{}, "");
        CLIENT_KEY = StringDecoder.decode(new byte[]{}, "");
        userKey = StringDecoder.decode(new byte[]{}, "");
        CODE_KEY = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Builds {clientKey: {typeKey: clientType, versionKey: clientVersion}, userKey: {}} with an
     * empty user object, as a new object on each call.
     */
    public static JSONObject buildInfo() throws JSONException {
        JSONObject msg = new JSONObject();
        JSONObject clientInfo = new JSONObject();
        clientInfo.put(typeKey, clientType);
        clientInfo.put(versionKey, clientVersion);
        JSONObject user = new JSONObject();
        msg.put(clientKey, clientInfo);
        msg.put(userKey, user);
        return msg;
    }
}
