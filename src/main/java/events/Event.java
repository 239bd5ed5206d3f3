package events;

import org.json.JSONException;
import org.json.JSONObject;

/** An analytics event. Its data is a JSON object that holds the event's value under its name. */
public class Event {

    private final JSONObject data = new JSONObject();

    protected Event(String name, Object value) {
        if (name != null) {
            try {
                data.put(name, value == null ? JSONObject.NULL : value);
            } catch (JSONException ignored) {
            }
        }
    }

    public Object getData() {
        return data;
    }
}
