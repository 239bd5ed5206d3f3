/*
 * Process-wide publish/subscribe hub keyed by Topic. subscribe adds a subscriber to its topic's
 * list once, creating the list on first use. publish copies that list under the lock and then
 * calls each subscriber's onEvent outside it. A subscriber that subscribes during delivery
 * therefore does not change the list being walked.
 */
package app.events2;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;
    final Map<app.events2.Topic, List<app.events2.EventSubscriber>> listeners = new ArrayMap<>();

    protected EventBus() { }

    public static app.events2.EventBus getInstance() {
        if(instance == null) {
            instance = new app.events2.EventBus();
        }

        return instance;
    }

    public void subscribe(app.events2.EventSubscriber subscriber, app.events2.Topic topic) {
        synchronized (listeners) {
            List<app.events2.EventSubscriber> list;

            if(!listeners.containsKey(topic))  {
                list = new LinkedList<>();
                listeners.put(topic, list);
            } else {
                list = listeners.get(topic);
            }

            // Duplicates, judged by equals, are ignored, so a subscriber gets each event once per
            // topic.
            if(!list.contains(subscriber))  {
                list.add(subscriber);
            }
        }
    }

    public void publish(app.events2.Topic topic, Object obj) {
        List<EventSubscriber> subsribers = null;

        synchronized (listeners) {
            List<EventSubscriber> list;
            if ((list = listeners.get(topic)) != null) {
                subsribers = new LinkedList<>(list);
            }
        }

        // Publishing to a topic with no subscribers does nothing.
        if (subsribers == null) {
            return;
        }

        for (EventSubscriber subscriber : subsribers) {
            subscriber.onEvent(topic, obj);
        }
    }

    public void clear() {
    }
}
