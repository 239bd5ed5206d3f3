package app.model2;

import base.Model;
import serial.Field2;

public class Quest extends Model<Quest.Payload> {
    public class Payload {

        @Field2("")
        public long id;
    }
}
