/*
 * An event that holds an integer value under its name.
 */
package events;

public class NumberEvent extends Event {
    public NumberEvent(String name, int value) {
        super(name, value);
    }
}
