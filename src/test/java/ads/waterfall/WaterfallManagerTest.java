/*
 * Tests WaterfallManager endpoint races against local Pomelo servers and a refused URL. The first
 * test runs a serial race that skips the refused endpoint and reports b. It then stops b and runs
 * a second race in which a gets no connection until two seconds of looper time have passed.
 * Finally, a fresh manager reads back the stored per-URL counts. The second test checks that
 * onAllFailed fires once per race: at once in serial mode, and only after the delays in timed
 * mode.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import analytics.Poll;
import gameserver.PomeloServer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import socket.SocketResponse;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    /**
     * Keeps the last endpoint reported ready and counts onAllFailed calls.
     */
    private static class Listener implements WaterfallManager.WaterfallListener {
        EndpointRequest ready;
        int failed;

        @Override
        public void onReady(EndpointRequest ad, SocketResponse response) {
            ready = ad;
        }

        @Override
        public void onAllFailed() {
            failed++;
        }
    }

    /**
     * Binds a free ephemeral port and closes it on return, so the URL names a port where nothing
     * listens.
     */
    private static String refusedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "ws://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Runs main-looper tasks due within this much virtual time; socket threads run in real time
     * regardless.
     */
    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The start's analytics keep a number under the same blank preference name the history uses. */
    @Before
    public void clearPreferences() {
        // Both tests depend on an empty history, so the preferences are cleared before each one.
        Poll.clearPreferences();
    }

    @Test
    public void serialRaceThenTimedRaceHandBackTheOpenConnectionAndKeepTheScores() throws Exception {
        PomeloServer a = PomeloServer.launch(0, 1);
        PomeloServer b = PomeloServer.launch(0, 1);
        String urlA = a.url();
        String urlB = b.url();
        WaterfallManager manager = new WaterfallManager();
        Listener first = new Listener();
        // The refused endpoint fails first, then b opens, and b's count becomes 1.
        manager.start(new String[]{refusedUrl(), urlB}, first);
        assertTrue(Poll.until(() -> first.ready != null));
        assertEquals(EndpointRequest.State.LOADED, first.ready.getState());
        assertEquals(1, manager.sumCounts(urlB));

        // With b stopped, the second race can only succeed on a.
        b.stop();
        Listener second = new Listener();
        manager.start(new String[]{urlA, urlB}, second);
        // A real-time pause lets socket-thread work settle before virtual time moves.
        Thread.sleep(300);
        advance(Duration.ofSeconds(1));
        // After one second, nothing is ready and a has no connection, so the timed race has not
        // reached a yet.
        assertNull(second.ready);
        assertTrue(a.getConnections().isEmpty());
        advance(Duration.ofSeconds(1));
        assertTrue(Poll.until(() -> second.ready != null));
        assertEquals(1, a.getConnections().size());

        // A new instance reads the same stored counts, so scores outlive the manager.
        WaterfallManager restarted = new WaterfallManager();
        assertEquals(2, restarted.sumCounts(urlA));
        assertEquals(1, restarted.sumCounts(urlB));
        // The connection handed back is the test's to close.
        second.ready.close();
        a.stop();
    }

    @Test
    public void allFailedIsToldOncePerRaceSerialAtOnceTimedOneAfterAnother() throws Exception {
        String[] urls = {refusedUrl(), refusedUrl()};
        WaterfallManager manager = new WaterfallManager();
        Listener listener = new Listener();
        manager.start(urls, listener);
        assertTrue(Poll.until(() -> listener.failed == 1));

        // Timed race on the same refused URLs: it stays silent for 100 ms and reports after two
        // more seconds.
        manager.start(urls, listener);
        Thread.sleep(300);
        advance(Duration.ofMillis(100));
        assertEquals(1, listener.failed);
        advance(Duration.ofSeconds(2));
        assertTrue(Poll.until(() -> listener.failed == 2));

        assertNull(listener.ready);
    }
}
