/*
 * Tests FenreRiaManager against the test FenreRiaSdk, whose static holdLoads and failure fields
 * steer each load. The rewarded test follows listener calls through the start's load, a show, and
 * the reload after close. It then leaves a load unanswered past 8 s of looper time, and shows that
 * the next readiness check starts a fresh load. The overlay test places a view ad over the
 * activity, reports each load's result through the callback, and hides it.
 */
package ads4;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenreria.sdk.core.FenreRiaSdk;

import analytics.Tracker;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static analytics.Poll.count;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The start initializes Fenreria with the manifest's ids and hands it the resumed activity. */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaManagerTest {

    /**
     * The log message counted under the fenreria tag, once per rewarded load request.
     */
    private static final String LOAD = "rewarded loadAd fenreria-rewarded";

    @Test
    public void rewardedLoadsAtTheStartRewardsReloadsAfterCloseAndGivesUpAnUnansweredLoadAfter8s() {
        // Hands in connectivity under the blank service name that the network check asks for.
        AdTestHelper.handConnectivity(RuntimeEnvironment.getApplication());
        Tracker.setTrackingEnabled(false);  // the analytics backend's blank keys clash and end its thread
        FenreRiaManager fenreria = FenreRiaManager.getInstance();
        List<String> calls = new ArrayList<>();
        fenreria.setRewardedListener(AdTestHelper.recorder(RewardedAdListener.class, calls));
        // Runs the start's queued load, which leaves the rewarded ad ready.
        idleMainLooper();
        assertTrue(fenreria.checkRewardedReady());

        fenreria.showRewardedAd();
        idleMainLooper();
        // The first load success comes from the start, and the last comes from the reload after
        // close.
        assertEquals(asList("onRewardedAdLoadSuccess", "onRewardedAdShowed", "onRewardedAdCompleted",
                "onRewardedAdClosed", "onRewardedAdLoadSuccess"), calls);
        assertTrue(fenreria.checkRewardedReady());

        // From here loads get no answer, so the load started by this show's close stays pending.
        FenreRiaSdk.holdLoads = true;
        fenreria.showRewardedAd();
        idleMainLooper();
        assertFalse(fenreria.checkRewardedReady());
        // The count of 3 is the start's load, the reload after the first close, and this pending
        // one.
        assertEquals(3, count("fenreria", LOAD));  // still loading: the check starts none
        // Eight seconds of looper time reach the 8 s give-up, which ends the pending wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        FenreRiaSdk.holdLoads = false;
        // Loads answer again; this check finds nothing ready and starts the fourth load.
        assertFalse(fenreria.checkRewardedReady());
        idleMainLooper();
        // That load answers on idle, so the ad is ready again.
        assertEquals(4, count("fenreria", LOAD));
        assertTrue(fenreria.checkRewardedReady());
    }

    @Test
    public void overlayAdStandsAtXYOverTheActivityAndReportsEachLoad() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        FenreRiaManager fenreria = FenreRiaManager.getInstance();
        List<String> results = new ArrayList<>();
        // Records unit, success, size and position as one string for exact comparison.
        fenreria.setCallback((a, unitId, success, width, height, x, y) ->
                results.add(unitId + " " + success + " " + width + "x" + height + " at " + x + "," + y));

        // The numbers are width 280, height 100, x 20 and y 330, as the recorded string and the
        // view confirm.
        fenreria.showAd(activity, "overlay-1", 280, 100, 20, 330, false);
        idleMainLooper();
        assertEquals(asList("overlay-1 true 280x100 at 20,330"), results);
        assertTrue(fenreria.isAdVisible("overlay-1"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is the first child of the overlay appended last to the content frame.
        View ad = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(asList(20f, 330f, 280, 100),
                asList(ad.getX(), ad.getY(), ad.getLayoutParams().width, ad.getLayoutParams().height));
        fenreria.hideAd("overlay-1");
        assertFalse(fenreria.isAdVisible("overlay-1"));

        // With a forced failure, the callback still reports the requested size and place, but with
        // success false.
        FenreRiaSdk.failure = "no fill";
        fenreria.showAd(activity, "overlay-1", 280, 100, 20, 330, false);
        idleMainLooper();
        // Reset, because the static field would otherwise carry into later tests.
        FenreRiaSdk.failure = null;
        assertEquals("overlay-1 false 280x100 at 20,330", results.get(1));
    }
}
