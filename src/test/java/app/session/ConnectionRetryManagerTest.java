/*
 * Checks the reconnect backoff against an address where nothing is expected to answer. Each failed
 * connect is followed by a retry whose delay doubles, and an opened socket resets the delay.
 * CONNECTING states on the event bus are stamped with the looper's uptime clock, so the gaps
 * between attempts can be measured exactly.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.Poll;
import app.events2.EventBus;
import app.events2.Topic;

/** The reconnect policy over the login session's state, from the start: the backoff and its reset. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRetryManagerTest {

    @Before
    public void network() {
        Poll.setNetwork();
    }

    @Test
    public void reconnectsBackOffDoublingAndResetOnceConnected() throws Exception {
        Poll.setGameServer("ws://127.0.0.1:1");
        AppHolder.inForeground = true;
        List<Long> tries = new ArrayList<>();
        EventBus.getInstance().subscribe((topic, state) -> {
            if (state == SessionManager.State.CONNECTING) {
                tries.add(SystemClock.uptimeMillis());
            }
        }, Topic.CONNECTION_STATE_CHANGED);

        // A network-up event starts the first attempt. Each loop pass waits until a reconnect is
        // needed, then advances the clock by the expected delay to trigger the next attempt.
        EventBus.getInstance().publish(Topic.NETWORK_CHANGED, true);
        for (int delay : new int[]{1000, 2000, 4000}) {
            assertTrue(Poll.until(() -> SessionManager.getInstance().needsReconnect()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        }
        assertTrue(Poll.until(() -> SessionManager.getInstance().needsReconnect()));
        // Gaps of 1000, 2000 and 4000 ms between the four attempts show the doubling.
        assertEquals(List.of(1000L, 2000L, 4000L), List.of(tries.get(1) - tries.get(0),
                tries.get(2) - tries.get(1), tries.get(3) - tries.get(2)));

        // After an open and a close, the next attempt comes 1000 ms later rather than the next
        // doubled 8000 ms, so opening the socket restored the base delay.
        EventBus.getInstance().publish(Topic.SOCKET_OPENED, null);
        EventBus.getInstance().publish(Topic.SOCKET_CLOSED, null);
        long closed = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1000L, tries.get(4) - closed);
    }
}
