/*
 * Forwards analytics events to an EventReporter. Construction starts the reporter's thread. track
 * enqueues only while enabled. startSession, onPause and flush each ask the reporter to schedule a
 * flush with argument 1. onResume does nothing, and stop stops the reporter.
 */
package analytics;

import events.Event;

/** The backend Tracker takes when its session id is the default one: events go to EventReporter. */
class DefaultTracker implements LifecycleTracker {

    private final EventReporter reporter = new EventReporter();
    private boolean enabled = true;

    DefaultTracker() {
        start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void start() {
        reporter.startThread();
    }

    @Override
    public void stop() {
        reporter.stop();
    }

    @Override
    public void startSession() {
        flush();
    }

    @Override
    public void flush() {
        reporter.scheduleFlush(1);
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void track(String eventName, Event payload, boolean sendImmediately) {
        // Events tracked while disabled are dropped rather than queued, and sendImmediately has no
        // effect here.
        if (enabled) {
            reporter.enqueue(eventName, payload);
        }
    }
}
