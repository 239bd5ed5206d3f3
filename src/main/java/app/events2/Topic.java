package app.events2;

/** The topics of the EventBus. */
public enum Topic {
    START, RESPONSE, STATUS, PURGE, resumeEvent, pauseEvent, consentEvent
}
