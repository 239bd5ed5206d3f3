package session;

import java.nio.ByteBuffer;

import app.client.PomeloClient;
import socket.WsClient;

/**
 * The byte transport under app.client.PomeloClient: one WebSocket, opened for a client. On open
 * it starts the client's handshake, hands it every message, and tells it of errors and the close.
 */
public class TrackingClient {

    private static TrackingClient instance;
    private WsClient socket;

    public static synchronized TrackingClient getInstance() {
        if (instance == null) {
            instance = new TrackingClient();
        }
        return instance;
    }

    public void open(String url, PomeloClient client) {
        socket = new WsClient(url) {
            @Override
            public void onOpen() {
                client.handshake();
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                client.onMessage(bytes);
            }

            @Override
            public void onClose(int code, String reason) {
                client.markDisconnected();
                client.notifyPush(code, reason);
            }

            @Override
            public void onError(String error) {
                client.notifyError(error);
            }
        };
        socket.connect();
    }

    public void close() {
        socket.close();
    }

    public boolean sendBytes(byte[] data) {
        return socket != null && socket.send(data);
    }
}
