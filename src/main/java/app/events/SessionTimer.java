package app.events;

import com.appsflyer.AppHolder;

/** The session's clock. */
public class SessionTimer {

    private static final SessionTimer instance = new SessionTimer();

    public static SessionTimer getInstance() {
        return instance;
    }

    /** Milliseconds since the app started. */
    public long getElapsed() {
        return AppHolder.getMillisSinceStart();
    }
}
