/*
 * Plain mutable key and value strings with no behaviour of their own.
 */
package app.protocol.messages;

public class Pair {

    public String key;

    public String value;
}
