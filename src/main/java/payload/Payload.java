package payload;

import org.json.JSONException;
import org.json.JSONObject;

public class Payload {

    public String name;

    public String value;

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(o8.a.b(new byte[]{}, ""), name);
            jsonObject.put(o8.a.b(new byte[]{}, ""), value);
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }
}
