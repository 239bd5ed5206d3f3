package app.ads2;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dhcw.sdk.BDAdvanceRewardListener;
import com.dhcw.sdk.manager.BDManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads4.AdTestHelper;
import analytics.Poll;
import analytics.Tracker;
import app.splash.AppUtils;
import app.util.SharedPrefsHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The user id's hidden pref name is blank, where the start's analytics keep a number, so the
 * start's dhcw init stops at it: the test clears that number and inits with the manifest's id, as
 * the start does, then keeps an id there for the retry only (the analytics read numbers under the
 * same name), once the session's first retry, a second in, has saved its endpoint history there
 * from its own thread. The start hands the resumed activity in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void initBindsTheUserOnRetryShowsTheFloatIconAndReloadsAdsAfterCloseAndAfterAFailedLoad() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        AppActivity activity = controller.get();
        AdTestHelper.handConnectivity(activity);
        Tracker.setTrackingEnabled(false);  // the analytics backend's blank keys clash and end its thread
        controller.start().resume();
        AdManager ads = AdManager.getInstance();
        assertFalse(ads.isSdkInited());

        Poll.clearPreferences();
        ads.init(app, AppUtils.getMetaDataString(app, "dhcw.app_id"));
        idleMainLooper();
        assertTrue(ads.isInteractionLoaded() && ads.isRewardLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Poll.until(() -> SharedPrefsHelper.getString(app, "", "").startsWith("{")));
        SharedPrefsHelper.putString(app, "", "open-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Poll.count("dhcw", "bindUserData dhcw-app-id open-1"));
        Poll.clearPreferences();

        ads.showFloatAd(activity, "float-1", 80, 60, 10, 20);
        idleMainLooper();
        assertTrue(ads.isFloatIconVisible("float-1"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams();
        assertEquals(asList(80, 60, 10, 20), asList(place.width, place.height, place.leftMargin, place.topMargin));
        ads.hideFloatIcon("float-1");
        assertFalse(ads.isFloatIconVisible("float-1"));

        ads.showInteractionAd(activity);
        idleMainLooper();
        assertEquals(2, Poll.count("dhcw", "interaction loadAD dhcw-interaction"));
        assertTrue(ads.isInteractionLoaded());

        List<String> calls = new ArrayList<>();
        ads.setRewardListener(AdTestHelper.recorder(BDAdvanceRewardListener.class, calls));
        ads.showRewardAd();
        idleMainLooper();
        assertEquals(asList("onAdShow", "onPlayCompleted", "onReward", "onAdClose"), calls);
        assertEquals(2, Poll.count("dhcw", "reward loadAD dhcw-reward"));
        assertTrue(ads.isRewardLoaded());

        // the reloads after the next closes fail; the next resume loads both again
        BDManager.loadFailure = "no fill";
        ads.showInteractionAd(activity);
        ads.showRewardAd();
        idleMainLooper();
        BDManager.loadFailure = null;
        assertFalse(ads.isInteractionLoaded() || ads.isRewardLoaded());
        ads.onActivityResumed(activity);
        idleMainLooper();
        assertEquals(asList(4L, 4L), asList(Poll.count("dhcw", "interaction loadAD dhcw-interaction"),
                Poll.count("dhcw", "reward loadAD dhcw-reward")));
        assertTrue(ads.isInteractionLoaded() && ads.isRewardLoaded());
    }
}
