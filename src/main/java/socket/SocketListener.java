/*
 * Callbacks for a socket connection's open, message, closing, closed and failure events; each body
 * is empty, so a subclass overrides only the events it needs.
 */
package socket;

public abstract class SocketListener {

    public void onOpen(WebSocketConnection connection, SocketResponse response) {
    }

    public void onMessage(WebSocketConnection connection, String text) {
    }

    public void onClosing(WebSocketConnection connection, int code, String reason) {
    }

    public void onClosed(WebSocketConnection connection, int code, String reason) {
    }

    public void onFailure(WebSocketConnection connection, Throwable error, SocketResponse response) {
    }
}
