/*
 * Describes the JSON shape of a game configuration for the Model base class. Data holds a profile,
 * settings, a notice, a token, an id, a detail body and a free-form extras map, each bound to its
 * key by JsonName.
 */
package app.model2;

import java.util.Map;

import org.json.JSONObject;

import app.ads.DetailResponse;
import base.Model;
import serial.JsonName;
import strings.StringDecoder;
import app.splash.JsonUtils;

public class GameConfig extends Model<GameConfig.Data> {
    
    public static class Data {
        @JsonName("")
        public Profile profile;

        @JsonName("")
        public Settings settings;

        @JsonName("")
        public Notice notice;

        @JsonName("")
        public String token;

        @JsonName("")
        public long id;

        @JsonName("")
        public DetailResponse.DetailBody detail = null;

        @JsonName("")
        public Map<String, Object> extras;
    }

    public class Profile {
        @JsonName("")
        public boolean vip = false;

        @JsonName("")
        public String nickname;

        @JsonName("")
        public String avatar;

        /**
         * Overwrites only the fields whose keys are present in obj, using the current value as the
         * default, so a partial object leaves the other fields alone. A null obj changes nothing,
         * and exceptions are printed rather than rethrown.
         */
        public void update(Profile profile, JSONObject obj) {
            try {
                if (obj != null) {
                    vip = JsonUtils.optBoolean(obj, StringDecoder.decode(new byte[]{}, ""), vip);
                    nickname = JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, ""), nickname);
                    avatar = JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, ""), avatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Notice {
        @JsonName("")
        public String text;
    }

    /**
     * A new Settings starts with version 1 and limit 2 from its field initializers.
     */
    public class Settings {
        @JsonName("")
        public String key;
        @JsonName("")
        public String value;

        @JsonName("")
        public int version = 1;

        @JsonName("")
        public int limit = 2;
    }
}
