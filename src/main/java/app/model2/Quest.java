/*
 * Model whose payload maps one long id field via JsonName.
 */
package app.model2;

import base.Model;
import serial.JsonName;

public class Quest extends Model<Quest.Payload> {
    public class Payload {

        @JsonName("")
        public long id;
    }
}
