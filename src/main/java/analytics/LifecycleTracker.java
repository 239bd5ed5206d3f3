package analytics;

public interface LifecycleTracker {

    void setEnabled(boolean enabled);

    void start();
    void stop();

    void flush();
    void onPause();
    void onResume();
    void track(String eventName, tracking.Event payload, boolean sendImmediately);
}
