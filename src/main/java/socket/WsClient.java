/*
 * Wraps a Java-WebSocket client for one URL and re-posts each library callback through a
 * main-looper handler, so the overridable hooks below run on the main thread. connect and close
 * pass straight to the library. Both send methods turn the library's not-connected exception into
 * a false result. Open, text, binary, close and error events each reach the matching empty hook,
 * with errors reduced to text.
 */
package socket;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * A WebSocket client over org.java-websocket:Java-WebSocket. Subclasses override the
 * callbacks, which run on the main thread.
 */
public class WsClient {

    /**
     * This handler is bound to the main looper when the object is built, so each posted hook runs
     * on the main thread, whatever thread the library calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocketClient socket;

    public WsClient(String url) {
        socket = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.post(WsClient.this::onOpen);
            }

            @Override
            public void onMessage(String text) {
                handler.post(() -> WsClient.this.onMessage(text));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                handler.post(() -> WsClient.this.onMessage(bytes));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The remote flag is dropped, so a hook cannot tell which side closed.
                handler.post(() -> WsClient.this.onClose(code, reason));
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf gives the exception's toString text, which is its class name and
                // message without the stack trace.
                handler.post(() -> WsClient.this.onError(String.valueOf(e)));
            }
        };
    }

    public void connect() {
        socket.connect();
    }

    public void close() {
        socket.close();
    }

    /**
     * Returns false when the socket is not open, for example before the handshake or after close.
     * Any other exception still propagates.
     */
    public boolean send(byte[] data) {
        try {
            socket.send(data);
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        }
    }

    public boolean send(String text) {
        try {
            socket.send(text);
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        }
    }

    public void onOpen() {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteBuffer bytes) {
    }

    public void onClose(int code, String reason) {
    }

    public void onError(String error) {
    }
}
