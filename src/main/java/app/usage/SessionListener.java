/*
 * Receives session timing events: session start and end, periodic heartbeats with elapsed terms,
 * per-activity durations with resume times, and raw pause, resume and background notifications.
 */
package app.usage;

import android.app.Activity;

public interface SessionListener {

    void onBackground();

    void onSessionEnd(String session, long sessionStartTime, long duration);

    void onHeartbeat(String sessionId, long sessionStart, long heartbeatTime,
                     long term);

    void onActivityClosed(String sessionId, long sessionStartTime, String clazz,
                          long activityStartTime, long duration);

    void onSessionStart();

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

}
