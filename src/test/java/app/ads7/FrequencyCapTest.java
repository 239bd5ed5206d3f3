/*
 * Checks FullscreenAd's session and total caps using an anonymous unit that is always loaded and
 * shows nothing, stored under "rewarded", so counts persist between instances.
 */
package app.ads7;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionAndTotalCapsAsTheWaterfallsSetThem() {
        FullscreenAd ad = unit();
        ad.setLimit(2);
        ad.setWeight(1);
        ad.markShown();
        // One show with weight 1 already blocks the unit for this session.
        assertFalse(ad.canShow());
        assertTrue(ad.isCapped());
        // Clears only the session block; the total keeps counting, and the next show brings it to
        // 2.
        ad.resetSession();
        assertTrue(ad.canShow());
        assertTrue(ad.isNearCap());
        ad.markShown();

        // This new unit reads the stored total of 2, so a limit of 2 blocks it until reset.
        FullscreenAd again = unit();
        again.setLimit(2);
        assertFalse(again.canShow());
        again.reset();
        assertTrue(again.canShow());
    }

    @Test
    public void aPendingResetStartsANewSessionAtTheNextShow() {
        FullscreenAd ad = unit();
        ad.setWeight(1);
        // With a reset pending, the first show opens a new session, so the unit can still show;
        // only the second show blocks it.
        ad.setResetPending(true);
        ad.markShown();
        assertTrue(ad.canShow());
        ad.markShown();
        assertFalse(ad.canShow());
    }

    private FullscreenAd unit() {
        return new FullscreenAd(app, "rewarded") {
            @Override
            public void show(Activity activity, String tag) {
            }

            @Override
            public boolean isLoaded() {
                return true;
            }
        };
    }
}
