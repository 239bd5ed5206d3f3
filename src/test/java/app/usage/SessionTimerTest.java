/*
 * Checks that once the app's activity has started with Tracker pointed at the Collector, each 30
 * seconds of main-looper time sends one heartbeat JSON carrying a 30000 ms duration to the
 * collector.
 */
package app.usage;

import android.os.Looper;

import analytics.Poll;
import analytics.Tracker;
import collector.Collector;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {

    private static final String HEARTBEAT = "{\"name\":\"\",\"attributes\":{},\"duration\":30000}";

    @Test
    public void heartbeatEveryThirtySecondsReachesTheCollector() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        String url = Collector.start();
        Tracker.setBaseUrl(url, url);
        // Idling once first runs what setup and setBaseUrl posted, so the 30-second windows below
        // start from a settled looper.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Poll.until(() -> Collector.received().contains(HEARTBEAT)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After a second window the collector must hold exactly two copies, which shows the
        // heartbeat repeats rather than firing once.
        assertTrue(Poll.until(() -> Collector.received().stream().filter(HEARTBEAT::equals).count() == 2));
    }
}
