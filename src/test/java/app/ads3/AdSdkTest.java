/*
 * Checks AdSdk's ad requests end to end on Robolectric. In the first test the listener shows the
 * loaded ad on a fresh activity and records each callback in order. The second test sets
 * InneractiveAdManager's static failure so the load reports an error instead. Both tests idle the
 * main looper before asserting, so callbacks posted there are counted.
 */
package app.ads3;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analytics.Poll;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void clearFailure() {
        // The failure field is static, so without this reset a failed load would carry over into
        // later tests.
        InneractiveAdManager.failure = null;
    }

    @Test
    public void theStartInitializesAndARewardedAdLoadsShowsAndRewards() {
        // The initialize call is expected to have happened already, at the app's start, before the
        // test calls anything, and exactly once.
        assertEquals(1, Poll.count("fyber", "initialize stand-in-app"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.INSTANCE.requestAd("spot", null, null, new RewardedListener() {
            @Override
            public void onAdError(AdException exception) {
                events.add("error");
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                events.add("loaded");
                // Showing inside onAdLoaded chains the show onto the load, so the single idle
                // below runs both.
                ad.show(activity, new RewardedAd.RewardListener() {
                    @Override
                    public void onReward() {
                        events.add("reward");
                    }

                    @Override
                    public void onShow() {
                        events.add("shown");
                    }

                    @Override
                    public void onError(ErrorType errorType) {
                        events.add(errorType.getMessage());
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onClose() {
                        events.add("closed");
                    }
                });
            }
        });
        shadowOf(getMainLooper()).idle();
        // Expected order is load, show, reward, close; an error message or a missing callback
        // changes the list and fails the test.
        assertEquals(Arrays.asList("loaded", "shown", "reward", "closed"), events);
    }

    @Test
    public void aFailedLoadReachesTheListener() {
        // Every load fails with this message until clearFailure resets it.
        InneractiveAdManager.failure = "no fill";
        AdSdk.INSTANCE.requestAd("spot", null, null, new InterstitialListener() {
            @Override
            public void onAdError(AdException exception) {
                events.add(exception.getMessage());
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                events.add("loaded");
            }
        });
        shadowOf(getMainLooper()).idle();
        // onAdError gets an AdException carrying the set failure text, and onAdLoaded is never
        // called.
        assertEquals(Collections.singletonList("no fill"), events);
    }
}
