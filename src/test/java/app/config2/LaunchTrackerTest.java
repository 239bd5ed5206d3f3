/*
 * Feeds AppContext three parameter maps in turn and counts the logged launch events. The empty map
 * sends none, and of the two non-empty maps only the first sends one, so later params never repeat
 * the event.
 */
package app.config2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import analytics.Poll;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTrackerTest {

    @Test
    public void firstParamsSendTheLaunchEventOnce() {
        AppContext.setParams(new HashMap<>());
        assertEquals(0, Poll.count("AttributionTracker", "event "));
        AppContext.setParams(Collections.singletonMap("campaign", "c1"));
        AppContext.setParams(Collections.singletonMap("campaign", "c2"));
        assertEquals(1, Poll.count("AttributionTracker", "event "));
    }
}
