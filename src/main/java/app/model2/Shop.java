/*
 * Model bound to an empty Payload type mapping no JSON fields.
 */
package app.model2;

import base.Model;

public class Shop extends Model<Shop.Payload> {
    public class Payload {
    }
}
