package message.model;

/** The request that reports a tracked id. */
public class Heartbeat {
    public long lastSeenMillis;
}
