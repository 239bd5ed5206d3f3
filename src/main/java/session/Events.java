package session;

/** The session's events. */
public class Events {

    /** The session's state: READY once the server connection can take requests. */
    public enum Status {
        READY
    }
}
