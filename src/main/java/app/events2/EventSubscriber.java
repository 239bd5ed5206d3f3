/*
 * Callback that EventBus invokes with the topic and payload of each publish.
 */
package app.events2;

public interface EventSubscriber {
    void onEvent(Topic topic, Object obj);
}
