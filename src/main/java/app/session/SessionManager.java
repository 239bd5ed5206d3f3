package app.session;

/** The login session's state. */
public class SessionManager {

    public enum State {
        CONNECTED, CONNECTING, AUTHENTICATING, DISCONNECTED
    }

    private static final SessionManager instance = new SessionManager();
    private State state = State.DISCONNECTED;

    public static SessionManager getInstance() {
        return instance;
    }

    /** Forgets the session. */
    public void reset() {
        state = State.DISCONNECTED;
    }
}
