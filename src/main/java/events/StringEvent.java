/*
 * An event that holds a string value under its name.
 */
package events;

public class StringEvent extends Event {
    public StringEvent(String name, String value) {
        super(name, value);
    }
}
