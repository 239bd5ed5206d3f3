/*
 * Models a payload that is a list of skill Info objects, each with a cost, rate, id, name, a
 * Response.Entry and a text Label.
 */
package app.model2;

import java.util.List;

import base.Model;
import serial.JsonName;
import strings.StringDecoder;

/**
 * Unlike the other models here, the payload type is a List, not a single object.
 */
public class Skill extends Model<List<Skill.Info>> {
    public class Info {
        @JsonName("")
        public int cost;
        @JsonName("")
        public float rate;
        @JsonName("")
        public int id;
        @JsonName("")
        public String name;
        @JsonName("")
        public Response.Entry entry;
        @JsonName("")
        public Label label;
    }

    public class Label {
        @JsonName("")
        public String text;
    }

    public static final String TYPE_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String ID_KEY = StringDecoder.decode(new byte[]{}, "");
}
