package ads.reward;

import android.app.Application;
import android.os.Looper;

import com.rad.RXSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads4.AdTestHelper;
import analytics.Poll;
import analytics.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RX rewarded video as the start inits it, with the ids in the manifest. Its network check
 * asks for the connectivity service under a hidden (blank) name: the test hands the device's in
 * under it. The analytics backend stays quiet (its hidden pref keys are blank and clash).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    private static long loads() {
        return Poll.count("rx", "loadRewardVideo rx-rewarded");
    }

    @Test
    public void loadTimesOutThenShowRewardsAndReloadsAfterClose() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestHelper.handConnectivity(app);
        Tracker.setTrackingEnabled(false);
        List<String> got = new ArrayList<>();
        RewardVideoManager rx = RewardVideoManager.getInstance();
        rx.setListener(AdTestHelper.recorder(RewardVideoListener.class, got));

        // the start's load answers late: no second request until the 8 s timeout ends the wait
        RXSDK.loadMillis = 20_000;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(rx.checkOrLoad());
        assertEquals(1, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RXSDK.loadMillis = 0;
        assertFalse(rx.checkOrLoad());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads());
        assertTrue(rx.isAdReady());

        // a show rewards, and the close loads the next ad
        got.clear();
        rx.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdShow", "onRewarded", "onAdClose", "success"), got);
        assertEquals(3, loads());
        assertTrue(rx.isAdReady());
    }
}
