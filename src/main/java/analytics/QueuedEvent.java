/*
 * Holds one queued event: its name and payload, the wall-clock time in milliseconds at which it
 * was built, and a sent time and retry count that stay 0 until a caller sets them.
 */
package analytics;

import events.Event;

/** An event waiting in a queue: its id once numbered (sentAt, 0 before) and its send attempts. */
class QueuedEvent {

    private final String name;
    private final Event payload;
    /**
     * Fixed when the object is constructed, so it measures time since the event was queued, not
     * since a send attempt.
     */
    private final long createdAt = System.currentTimeMillis();
    private long sentAt;
    private int retryCount;

    QueuedEvent(String name, Event payload) {
        this.name = name;
        this.payload = payload;
    }

    String getName() {
        return name;
    }

    Event getPayload() {
        return payload;
    }

    long getCreatedAt() {
        return createdAt;
    }

    long getSentAt() {
        return sentAt;
    }

    void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
