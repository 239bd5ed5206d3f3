/*
 * Runs the ad adapters on their test networks. Setup hands in connectivity, builds the activity,
 * silences tracking, stores a string user id, reruns AdManager init with the manifest's dhcw app
 * id, and drains the main looper. The first test shows the rx, dhcw and dhcw-interaction adapters
 * and checks the listener call order and a stored show count of one under each adapter's name. The
 * second shows three placement adapters at given places, checks callbacks and availability, then
 * marks them shown.
 */
package app.ads.adapters;

import android.app.Application;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads2.BdInteractiveAdapter;
import ads2.RewardAdapter;
import ads2.RxRewardAdapter;
import ads4.AdTestHelper;
import analytics.Tracker;
import app.ads2.AdManager;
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
 * The adapters over their networks, built as the waterfalls and PlacementManager build them: the
 * JSON reaches only each waterfall's first network, and no placement, their keys being blank. The
 * user id's blank pref name holds the start's long, which stops the dhcw init and OkSpin's user id:
 * a string goes there and the init runs again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() {
        // Comes before the activity and inits below, so any network check they run finds the
        // service.
        AdTestHelper.handConnectivity(app);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Tracker.setTrackingEnabled(false);
        // Must come before the init below so that init reads a string.
        SharedPrefsHelper.putString(app, "", "user-7");
        AdManager.getInstance().init(app, AppUtils.getMetaDataString(app, "dhcw.app_id"));
        // Runs the work the inits posted, so the adapters are ready when a test begins.
        idleMainLooper();
    }

    @Test
    public void rxAndDhcwAdaptersPassShowsRewardsAndClosesOn() {
        RxRewardAdapter rx = new RxRewardAdapter(app, "rx");
        RewardAdapter dhcw = new RewardAdapter(app, "dhcw");
        BdInteractiveAdapter interaction = new BdInteractiveAdapter(app, "dhcw-interaction");
        rx.setListener(AdTestHelper.recorder(FullscreenListener.class, calls));
        dhcw.setListener(AdTestHelper.recorder(FullscreenListener.class, calls));
        interaction.setListener(AdTestHelper.recorder(BannerListener.class, calls));
        // All three must be ready before any show, or the call list below would differ.
        assertTrue(rx.canShow() && dhcw.canShow() && interaction.canShow());

        rx.show(activity, "level-end");
        dhcw.show(activity, "level-end");
        interaction.show(activity, "level-end");
        idleMainLooper();
        // Each rewarded adapter reports shown, rewarded and closed; the interactive one reports
        // only shown and closed.
        assertEquals(asList("onAdShown", "onRewarded", "onAdClosed", "onAdShown", "onRewarded", "onAdClosed",
                "onAdShown", "onAdClosed"), calls);
        // Each show adds one to a count kept under the adapter's own name, read back with a
        // default of 0.
        assertEquals(asList(1, 1, 1), asList(AppUtils.getInt(app, "rx", 0), AppUtils.getInt(app, "dhcw", 0),
                AppUtils.getInt(app, "dhcw-interaction", 0)));
    }

    @Test
    public void placementAdaptersShowTheirNetworksAdAtItsPlaceAndHideIt() {
        SpinIconAdapter okspin = new SpinIconAdapter(app, "okspin", "icon-1");
        FenreriaInteractiveAdapter fenreria = new FenreriaInteractiveAdapter(app, "fenreria", "overlay-1");
        BdFloatIconAdapter dhcw = new BdFloatIconAdapter(app, "dhcw", "float-1");
        // Each callback records unit, success, width, height, x and y as one string.
        fenreria.setListener((a, unit, ok, w, h, x, y) -> calls.add(unit + " " + ok + " " + w + "x" + h + " at " + x + "," + y));
        dhcw.setListener((a, unit, ok, w, h, x, y) -> calls.add(unit + " " + ok + " " + w + "x" + h + " at " + x + "," + y));
        okspin.setPlacement("home");
        // The okspin adapter gets no position callback, so calls holds only the other two
        // adapters' entries.
        okspin.loadIcon();
        idleMainLooper();

        // The arguments are width, height, x and y, matching the recorded strings.
        okspin.onShow(activity, 96, 96, 40, 300);
        fenreria.onShow(activity, 280, 100, 20, 330);
        dhcw.onShow(activity, 80, 60, 10, 20);
        idleMainLooper();
        assertEquals(asList("overlay-1 true 280x100 at 20,330", "float-1 true 80x60 at 10,20"), calls);
        assertTrue(okspin.isAvailable() && fenreria.isAvailable() && dhcw.isAvailable());
        assertEquals(1, okspin.getClickCount());

        // markShown makes each adapter unavailable and stamps the time that PlacementManager's
        // cooldown reads.
        okspin.markShown();
        fenreria.markShown();
        dhcw.markShown();
        assertFalse(okspin.isAvailable() || fenreria.isAvailable() || dhcw.isAvailable());
        // the stamp PlacementManager's cooldown reads: the stats prefix is blank, so under the placement's name
        assertTrue(AppUtils.getLong(app, "home", 0) > 0);
    }
}
