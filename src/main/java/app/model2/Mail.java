/*
 * Model bound to an empty Payload type mapping no JSON fields.
 */
package app.model2;

import base.Model;

public class Mail extends Model<Mail.Payload> {
    public class Payload {
    }
}
