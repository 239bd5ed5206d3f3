package tracking;

/** Told each ad event that AdEventTracker sends. */
public interface AdEventListener {
    void onAdEvent(String event);
}
