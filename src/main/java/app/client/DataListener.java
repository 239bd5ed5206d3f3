/*
 * Callback interface that hands each decoded protocol Message to onEvent.
 */
package app.client;

import protocol.Message;

public interface DataListener {
    void onEvent(Message message);
}
