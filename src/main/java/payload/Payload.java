/*
 * Holds a name and value pair and serializes it as a JSON object string, using two keys decoded at
 * call time.
 */
package payload;

import org.json.JSONException;
import org.json.JSONObject;

public class Payload {

    public String name;

    public String value;

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(strings.StringDecoder.decode(new byte[]{}, ""), name);
            jsonObject.put(strings.StringDecoder.decode(new byte[]{}, ""), value);
        } catch (JSONException ignored) {
        }
        // If a put fails, its exception is swallowed and whatever was already added is still
        // serialized.
        return jsonObject.toString();
    }
}
