/*
 * Checks that a base URL given to Tracker after the start reaches a local Collector as JSON with
 * an empty name. The expected value is the second URL, with / escaped as \/ the way JSON encoders
 * write it.
 */
package analytics;

import android.os.Looper;

import collector.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void baseUrlSetAfterTheStartIsReportedToTheCollector() throws Exception {
        String url = Collector.start();
        Tracker.setBaseUrl(url, url + "/");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Poll.until(() -> Collector.received().contains(
                "{\"name\":\"\",\"value\":\"" + url.replace("/", "\\/") + "\\/\"}")));
    }
}
