package tracking;

import android.app.Application;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import analytics.Tracker;

/** Ad events by name: each one not turned off is sent to the analytics Tracker and handed to the listener. */
public class AdEventTracker {

    private static final AdEventTracker instance = new AdEventTracker();
    private final Set<String> disabled = new HashSet<>();
    private AdEventListener listener;

    public static AdEventTracker getInstance() {
        return instance;
    }

    /** Starts the analytics that the events go to. */
    public void init(Application app, Map<String, String> config) {
        Tracker.init(app);
    }

    public void track(String event) {
        if (disabled.contains(event)) {
            return;
        }
        Tracker.trackEvent(event, "");
        if (listener != null) {
            listener.onAdEvent(event);
        }
    }

    public void setEnabled(String event, boolean enabled) {
        if (enabled) {
            disabled.remove(event);
        } else {
            disabled.add(event);
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
