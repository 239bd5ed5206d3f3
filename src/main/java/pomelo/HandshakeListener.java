/*
 * Called by PomeloClient after an accepted handshake, with the client and the parsed reply.
 */
package pomelo;

import org.json.JSONObject;

public interface HandshakeListener {
    void onHandshakeData(PomeloClient pomeloClient, JSONObject data);
}
