/*
 * Receives error text that PomeloClient.onError forwards when a listener is set.
 */
package pomelo;

public interface ErrorCallback {
    void onError(String err);
}
