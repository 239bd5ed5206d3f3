/*
 * Runs ReferrerTracker against the install referrer client on Robolectric's main looper, counting
 * connection attempts from the log. While the service is unavailable, it expects a burst of
 * retries followed by one slow periodic retry. Once the service answers, the referrer must be
 * passed to the callback, stored and logged as one analytics event.
 */
package app.referrer;

import android.content.Context;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import analytics.Poll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTrackerTest {

    private static long connections() {
        return Poll.count("installreferrer", "startConnection");
    }

    @Test
    public void retriesThenStoresAndHandsOnTheReferrer() {
        Context app = RuntimeEnvironment.getApplication();
        // Idling first runs any work queued at start, so the baseline count already includes it.
        shadowOf(Looper.getMainLooper()).idle();
        long before = connections();

        // while the store's service is away: 100 retries at once, then one each 180 s
        InstallReferrerClient.setServiceConnected(false);
        ReferrerTracker.getInstance().startInstallReferrer(app);
        shadowOf(Looper.getMainLooper()).idle();
        // 101 is the first attempt plus 100 immediate retries. The next attempt is due after 180
        // s, so 179 s adds nothing and one more second adds one.
        assertEquals(before + 101, connections());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertEquals(before + 101, connections());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 102, connections());

        // the service is back with a referrer: it is logged, stored and handed on
        final String[] got = new String[1];
        // The callback is set before the service comes back, so it receives the referrer on the
        // next scheduled attempt 180 s later.
        ReferrerTracker.getInstance().setCallback(referrer -> got[0] = referrer);
        InstallReferrerClient.setServiceConnected(true);
        InstallReferrerClient.setReferrer("utm_source=ads&utm_campaign=c1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals("utm_source=ads&utm_campaign=c1", got[0]);
        assertEquals("utm_source=ads&utm_campaign=c1", ReferrerTracker.getInstance().readStoredReferrer());
        assertEquals(1, Poll.count("EventAnalytics", "event  {}"));
    }
}
