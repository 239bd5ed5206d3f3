/*
 * Exercises the show caps of the ad adapters and AdTracker, with counts kept in the Robolectric
 * application's preferences. Counts are stored by unit name, so a new object built with the same
 * name sees the earlier count until it is reset. After a show, a banner unit with weight 1 is
 * blocked until a little over a second has passed. AdTracker caps impressions per session, while
 * its click count carries over into a new tracker.
 */
package app.ads5;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.adapters.BannerAdapter;
import app.ads.adapters.InterstitialAdapter;
import app.splash.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCapsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theCountIsKeptInPreferencesUntilTheCapIsReset() {
        // With a limit of 2, the first show still allows another and the second blocks.
        InterstitialAdapter gate = new InterstitialAdapter(app, "gate");
        gate.setLimit(2);
        gate.recordShown();
        assertTrue(gate.canShow());
        gate.recordShown();
        assertFalse(gate.canShow());

        // Same name "gate", so this object reads the stored count of 2 and is blocked before any
        // show of its own.
        InterstitialAdapter again = new InterstitialAdapter(app, "gate");
        again.setLimit(2);
        assertFalse(again.canShow());
        again.reset();
        assertTrue(again.canShow());
    }

    @Test
    public void theWindowBlocksUntilItHasPassed() throws Exception {
        BannerAdapter unit = new BannerAdapter(app, "window");
        unit.setWeight(1);
        unit.recordShown();
        assertFalse(unit.canShow());
        // Sleeping 1.1 s is enough for the window started by the show to pass.
        Thread.sleep(1100);
        assertTrue(unit.canShow());
    }

    @Test
    public void trackerCapsImpressionsPerSessionAndClicksInTotal() {
        AdTracker tracker = tracker();
        tracker.setPlacement("home");
        tracker.setMaxImpressions(1);
        tracker.onShow(null, 0, 0, 0, 0);
        tracker.recordImpression();
        assertFalse(tracker.canShow());
        tracker.resetImpressions();
        assertTrue(tracker.canShow());
        // The show stored a positive long under the placement name "home".
        assertTrue(AppUtils.getLong(app, "home", 0) > 0);

        AdTracker again = tracker();
        again.setMaxClicks(2);
        // The new tracker has shown nothing, yet reads one click, kept under the shared name from
        // the first tracker.
        assertEquals(1, again.getClickCount());
        assertTrue(again.isNearImpressionLimit());
        again.recordImpression();
        assertTrue(again.isLimitReached());
    }

    /**
     * Every tracker here uses the name "network", so stored counts carry across instances; the
     * overrides report it as available and loaded, with no activity.
     */
    private AdTracker tracker() {
        return new AdTracker(app, "network") {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        };
    }
}
