/*
 * Contract for a tracker driven by the app lifecycle: toggling, start and stop, pause and resume,
 * sessions, flushing, and recording events that may be sent at once.
 */
package analytics;

public interface LifecycleTracker {

    void setEnabled(boolean enabled);

    void start();
    void stop();

    void flush();
    void onPause();
    void onResume();
    void startSession();
    void track(String eventName, events.Event payload, boolean sendImmediately);
}
