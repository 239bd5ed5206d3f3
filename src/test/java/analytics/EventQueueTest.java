package analytics;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.splash.DebugLog;
import events.NumberEvent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The queue tries a flush after ten events, on an event sent at once, on pause and on its
 * 60 s timer. Each try stops at the network check (its system service name is blank), which
 * the debug log shows as an empty line; each queued event logs its name.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Test
    public void flushIsTriedAfterTenEventsOnPauseAndOnTheTimer() throws Exception {
        Poll.clearPreferences();
        Tracker.setTrackingEnabled(false); // the started backend stays quiet
        DebugLog.setEnabled(true);
        EventQueue queue = new EventQueue();

        for (int i = 1; i <= 9; i++) {
            queue.track("e" + i, new NumberEvent("n", i), false);
        }
        Thread.sleep(300);
        assertEquals(0, Poll.count("", ""));
        queue.track("e10", new NumberEvent("n", 10), false);
        Poll.until(() -> Poll.count("", "") == 1);
        assertEquals(1, Poll.count("", ""));

        queue.track("now", new NumberEvent("n", 0), true);
        Poll.until(() -> Poll.count("", "") == 2);
        queue.onPause();
        Poll.until(() -> Poll.count("", "") == 3);
        assertEquals(3, Poll.count("", ""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Poll.until(() -> Poll.count("", "") == 4);
        assertEquals(4, Poll.count("", ""));
    }
}
