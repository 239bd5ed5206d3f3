/*
 * An event that holds one string value under its name.
 */
package events;

public class CheckedEvent extends Event {
    public CheckedEvent(String name, String value) {
        super(name, value);
    }
}
