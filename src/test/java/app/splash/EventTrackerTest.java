/*
 * Checks that events with parameters, timed events and bounded events each leave the expected
 * entries under the EventAnalytics tag, as counted by Poll.count.
 */
package app.splash;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import analytics.Poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void eventsAndTimedEventsReachTheAnalyticsSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventTracker.logEventWithParams(app, "buy", Collections.singletonMap("sku", "gem"));
        assertEquals(1, Poll.count("EventAnalytics", "event buy {sku=gem}"));

        EventTracker.startTimer(app, "level");
        // The real sleep is what the duration check rests on: stopTimer is expected to report at
        // least these 1100 ms.
        Thread.sleep(1100);
        long duration = EventTracker.stopTimer(app, "level");
        assertTrue(duration >= 1100);
        assertEquals(1, Poll.count("EventAnalytics", "event level null " + duration));
        // A second stop for the same name returns 0, so a timer is reported only once.
        assertEquals(0, EventTracker.stopTimer(app, "level"));

        EventTracker.logEventBounded(app, "spin", null, 5, 5);
        assertEquals(0, Poll.count("EventAnalytics", "event spin null 5"));
    }
}
