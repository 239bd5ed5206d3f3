/*
 * Counts onLaunch calls in memory and logs an attribution event only on the first. The count is
 * not stored, so it starts again at zero in each new process.
 */
package app.config2;

import com.appsflyer.AttributionTracker;

import strings.StringDecoder;

public class LaunchTracker {
    private static final LaunchTracker instance = new LaunchTracker();
    private long launchCount = 0;

    private LaunchTracker() {
    }

    public static LaunchTracker getInstance() {
        return instance;
    }


    public void onLaunch() {
        launchCount++;
        if (launchCount == 1) {
            AttributionTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
        }
    }

}
