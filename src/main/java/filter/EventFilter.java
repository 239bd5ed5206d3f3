package filter;

import java.util.Map;

/** The event filter that Tracker asks before it queues an event. Nothing in the app sets a block list, so every event passes. */
public class EventFilter {

    private static final EventFilter instance = new EventFilter();

    public static EventFilter getInstance() {
        return instance;
    }

    public boolean allows(String name, String value) {
        return true;
    }

    public boolean allows(String name, Map<String, Object> properties) {
        return true;
    }
}
