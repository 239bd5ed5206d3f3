/*
 * Covers the ad wrappers as AppActivity starts them: banner placement, refresh and reporting, a
 * banner unit change, MaxBannerAd's dp sizing, interstitial show, postback and retry timing, and
 * app-open ads on return from the background. Results are read as counts of log entries under
 * per-SDK tags through Poll's logged helper. Setting AppLovinSdk.failure makes loads fail, and the
 * @After hook resets it after every test.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import ads.MaxBannerAd;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static analytics.Poll.logged;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The ad units come from the manifest's placeholders; the start attaches the banner to AppActivity's container. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void loadsSucceedAgain() {
        // The failure is static and outlives each test, so a left-over error would make every
        // later load in the run fail.
        AppLovinSdk.failure = null;
    }

    @Test
    public void bannerStandsAtTheBottomOfTheContainerRefreshesAndReports() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idleMainLooper();
        // Clearing the log before show means the counts below cover only what show and its
        // follow-up work logged.
        ShadowLog.clear();
        BannerAd.getInstance().show(activity, Gravity.BOTTOM);
        idleMainLooper();
        FrameLayout container = activity.getContainer();
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The banner height is the container width divided by 6.4; a 1080 px wide container gives
        // 168.75, truncated by the cast to 168 px.
        assertEquals((int) (container.getWidth() / 6.4f), banner.getLayoutParams().height);
        // shown: the display and the revenue reported to the analytics and attribution wrappers
        assertEquals(2, logged("EventAnalytics", "event  AppLovin"));
        assertEquals(2, logged("AttributionTracker", "event"));
        assertEquals(2, logged("AdAttributionTracker", "revenue"));

        // Ten seconds of looper time brings one banner reload, which logs two more display events,
        // taking the total from 2 to 4.
        idleMainLooper(10_000, MILLISECONDS);
        assertEquals(1, logged("applovin", "load BANNER"));
        assertEquals(4, logged("EventAnalytics", "event  AppLovin"));
    }

    @Test
    public void bannerOfANewUnitDestroysTheOldOneAndLoadsAndOneThatFailedLoadsAgainOnShow() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppLovinSdk.failure = new MaxError(204, "no fill");
        ShadowLog.clear();
        BannerAd.getInstance().setAdUnitId("max-banner-2");
        idleMainLooper();
        assertEquals(1, logged("applovin", "destroy BANNER")); // the old unit's view
        assertEquals(1, logged("applovin", "load BANNER max-banner-2"));
        AppLovinSdk.failure = null;
        BannerAd.getInstance().show(activity, Gravity.BOTTOM);
        idleMainLooper();
        // The earlier load of this unit failed, so show loads it a second time.
        assertEquals(2, logged("applovin", "load BANNER max-banner-2"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void maxBannerTakesItsSizeInDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        new MaxBannerAd("max-banner-placeholder", activity).addToLayout(layout, 320, 50);
        // At xhdpi the density is 2, so 320x50 dp becomes 640x100 px.
        assertEquals(640, layout.getChildAt(0).getLayoutParams().width);
        assertEquals(100, layout.getChildAt(0).getLayoutParams().height);
    }

    /**
     * Shared setup for the interstitial tests: loads, checks readiness for level_end, clears the
     * log and shows; callers check what happened after the final idle.
     */
    private static AppActivity interstitialShown() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        InterstitialAd.getInstance().loadAd(activity);
        idleMainLooper();
        assertTrue(InterstitialAd.getInstance().isReady("level_end"));
        ShadowLog.clear();
        InterstitialAd.getInstance().showAd(activity, "level_end");
        // Readiness drops inside showAd itself, before any posted work has run.
        assertFalse(InterstitialAd.getInstance().isReady("level_end"));
        idleMainLooper();
        return activity;
    }

    @Test
    public void interstitialShowsWithItsPlacementAndReloadsAfterClose() {
        interstitialShown();
        assertEquals(1, logged("applovin", "show INTER max-interstitial-placeholder level_end"));
        // Being ready again after the idle shows the close was followed by a reload.
        assertTrue(InterstitialAd.getInstance().isReady("level_end"));
        assertTrue(InterstitialAd.getInstance().getLastShownTime() > 0);
    }

    @Test
    public void shownAdSendsThePostbackThatY2Builds() {
        interstitialShown();
        String request = ShadowLog.getLogsForTag("applovin").stream()
                .filter(l -> l.msg.startsWith("request POST https://postback.invalid/impression ")).findFirst().get().msg;
        // Both random tokens must be 36 characters of hex digits and dashes, the length of a UUID
        // string.
        assertTrue(request.matches(".*\\{\"compass_random_token\":\"[-0-9a-f]{36}\",\"applovin_random_token\":\"[-0-9a-f]{36}\",.*"));
        assertTrue(request.contains("\"placement\":\"level_end\""));
        assertFalse(request.contains("cuid")); // no user identifier is set
    }

    @Test
    public void interstitialRetriesAFailedLoadAfterOneThenTwoSeconds() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppLovinSdk.failure = new MaxError(204, "no fill");
        ShadowLog.clear();
        InterstitialAd.getInstance().loadAd(activity);
        // After 999 ms only the first load has run; the first retry lands at exactly 1000 ms.
        idleMainLooper(999, MILLISECONDS);
        assertEquals(1, logged("applovin", "load INTER"));
        idleMainLooper(1, MILLISECONDS);
        assertEquals(2, logged("applovin", "load INTER"));
        // The second retry waits 2000 ms: after 1999 ms there are still two loads, and the last
        // millisecond brings the third, which succeeds since the failure was cleared.
        idleMainLooper(1999, MILLISECONDS);
        assertEquals(2, logged("applovin", "load INTER"));
        AppLovinSdk.failure = null;
        idleMainLooper(1, MILLISECONDS);
        assertEquals(3, logged("applovin", "load INTER"));
        assertTrue(InterstitialAd.getInstance().isReady("level_end"));
    }

    @Test
    public void appOpenAdsShowOnEachReturnFromTheBackgroundOnly() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idleMainLooper();
        ShadowLog.clear();
        // A pause and resume without stop is not a return from the background, so no app-open ad
        // is shown under either tag.
        controller.pause().resume();
        idleMainLooper();
        assertEquals(0, logged("applovin", "show APPOPEN") + logged("admob", "show"));
        for (int i = 1; i <= 2; i++) {
            // Each stop, restart and resume is a return from the background and shows one ad under
            // each tag, so both counts climb with i.
            controller.pause().stop();
            controller.restart().resume();
            idleMainLooper();
            assertEquals(i, logged("applovin", "show APPOPEN max-app-open-placeholder"));
            assertEquals(i, logged("admob", "show admob-app-open-placeholder"));
        }
    }
}
