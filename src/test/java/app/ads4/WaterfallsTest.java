package app.ads4;

import android.app.Activity;

import com.fenreria.sdk.core.FenreRiaSdk;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads4.AdTestHelper;
import analytics.Tracker;
import app.ads7.BannerListener;
import app.ads7.FullscreenListener;
import app.splash.AppUtils;
import app.util.SharedPrefsHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The waterfalls built from JSON. A record's network and caps stand under one blank hidden key,
 * so a record without them builds each waterfall's first network with no caps, and each unit's
 * count is kept under the blank pref name, where the start keeps a long: an int goes there.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() {
        AdTestHelper.handConnectivity(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Tracker.setTrackingEnabled(false);
        SharedPrefsHelper.putInt(activity, "", 0);
    }

    @Test
    public void rewardedShowsTheReadyUnitHandsTheRewardOnAndStartsOverWhenNoneLoaded() throws Exception {
        AdManager rewarded = AdManager.getInstance();
        rewarded.setCallback(AdTestHelper.recorder(FullscreenListener.class, calls));
        rewarded.loadFromJson(new JSONArray("[{}]"));
        idleMainLooper();
        assertTrue(rewarded.isAvailable("level-end"));

        FenreRiaSdk.failure = "no fill";  // the reload after the close fails
        rewarded.show(activity, "level-end");
        idleMainLooper();
        assertEquals(asList("onAdShown", "onRewarded", "onAdClosed"), calls);
        assertEquals(1, AppUtils.getInt(activity, "", 0));
        assertFalse(rewarded.isAvailable("level-end"));

        rewarded.show(activity, "level-end");
        idleMainLooper();
        FenreRiaSdk.failure = null;
        assertEquals(3, calls.size());
        assertEquals(0, AppUtils.getInt(activity, "", 0));
    }

    @Test
    public void interactiveShowsOkSpinsInteractiveAndCountsIt() throws Exception {
        SdkManager interactive = SdkManager.getInstance();
        interactive.setCallback(AdTestHelper.recorder(BannerListener.class, calls));
        interactive.loadAdapters(new JSONArray("[{}]"));
        idleMainLooper();
        assertTrue(interactive.isAdapterReady("level-end"));

        interactive.showAdapter(activity, "level-end");
        idleMainLooper();
        // the adapters' shown and closed reach the waterfall as onBannerClosed and onBannerLoaded
        assertEquals(asList("onBannerClosed", "onBannerLoaded"), calls);
        assertEquals(1, AppUtils.getInt(activity, "", 0));
    }
}
