/*
 * An event that holds a property map, or an empty object when null, under its name.
 */
package events;

import java.util.Map;

import org.json.JSONObject;

public class MapEvent extends Event {
    public MapEvent(String name, Map<String, Object> properties) {
        super(name, properties == null ? new JSONObject() : new JSONObject(properties));
    }
}
