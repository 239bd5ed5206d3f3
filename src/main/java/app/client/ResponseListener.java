/*
 * Callback told when a handshake completes, with client and reply.
 */
package app.client;

import org.json.JSONObject;

public interface ResponseListener {
    public void onHandshake(PomeloClient client, JSONObject json);
}
