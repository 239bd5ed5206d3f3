/*
 * Callbacks for a connection's close code and reason, and for coded pushes.
 */
package pomelo;

public interface ConnectionListener {
    void onClose(int code, String reason);

    void onPush(int code, String message);
}
