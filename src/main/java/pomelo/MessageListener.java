/*
 * Receives the string body of heartbeat frames handled by PomeloClient.
 */
package pomelo;

public interface MessageListener {
    void onMessage(String msg);
}
