/*
 * A connection on which text is sent, with a boolean result.
 */
package socket;

public interface WebSocketConnection {
    boolean send(String text);
}
