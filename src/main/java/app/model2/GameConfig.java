package app.model2;

import java.util.Map;

import org.json.JSONObject;

import app.ads.DetailResponse;
import base.Model;
import serial.Field2;
import strings.StringDecoder;
import app.splash.JsonUtils;

public class GameConfig extends Model<GameConfig.Data> {
    
    public static class Data {
        @Field2("")
        public Profile profile;

        @Field2("")
        public Settings2 settings;

        @Field2("")
        public Notice notice;

        @Field2("")
        public String token;

        @Field2("")
        public long id;

        @Field2("")
        public DetailResponse.DetailBody detail = null;

        @Field2("")
        public Map<String, Object> extras;
    }

    public class Profile {
        @Field2("")
        public boolean vip = false;

        @Field2("")
        public String nickname;

        @Field2("")
        public String avatar;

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
        @Field2("")
        public String text;
    }

    public class Settings2 {
        @Field2("")
        public String key;
        @Field2("")
        public String value;

        @Field2("")
        public int version = 1;

        @Field2("")
        public int limit = 2;
    }
}
