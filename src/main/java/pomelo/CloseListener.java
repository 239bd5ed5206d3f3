/*
 * A callback with no arguments that runs when something closes.
 */
package pomelo;

public interface CloseListener {
    void onClose();
}
