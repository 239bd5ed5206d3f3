/*
 * An event that holds a string value under its name.
 */
package events;

public class ValueEvent extends Event {
    public ValueEvent(String name, String value) {
        super(name, value);
    }
}
