package app.events2;

/** The topics of the EventBus. */
public enum Topic {
    START, RESPONSE, STATUS, PURGE, resumeEvent, pauseEvent, consentEvent,
    NETWORK_CHANGED, CONNECTION_STATE_CHANGED, SOCKET_OPENED, SOCKET_CLOSED, SOCKET_FAILED, MESSAGE_RECEIVED
}
