/*
 * An event that holds a JSON object under its name.
 */
package events;

import org.json.JSONObject;

public class JsonEvent extends Event {
    public JsonEvent(String name, JSONObject value) {
        super(name, value);
    }
}
