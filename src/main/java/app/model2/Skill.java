package app.model2;

import java.util.List;

import base.Model;
import serial.Field2;
import strings.StringDecoder;

public class Skill extends Model<List<Skill.Info>> {
    public class Info {
        @Field2("")
        public int cost;
        @Field2("")
        public float rate;
        @Field2("")
        public int id;
        @Field2("")
        public String name;
        @Field2("")
        public Response.Entry entry;
        @Field2("")
        public Label label;
    }

    public class Label {
        @Field2("")
        public String text;
    }

    public static final String TYPE_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String ID_KEY = StringDecoder.decode(new byte[]{}, "");
}
