/*
 * An event that holds a string parameter under its name.
 */
package events;

public class ParamEvent extends Event {
    public ParamEvent(String name, String value) {
        super(name, value);
    }
}
