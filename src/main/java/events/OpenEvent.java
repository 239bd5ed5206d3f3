package events;

/** The app was opened: an event with no data. */
public class OpenEvent extends Event {
    public OpenEvent() {
        super(null, null);
    }
}
