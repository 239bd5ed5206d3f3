/*
 * Loads ads through the app's start, then makes every later reload fail. The rewarded and
 * interstitial ads each show once, and after that both tryShowAd paths return false and the
 * script's callback reports not ready.
 */
package app.ads6;

import static analytics.Poll.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads4.AdTestHelper;
import analytics.Tracker;

/** The script's ad calls (TrackingBridge's and AdDisplay's) through the ad front, while ads are loaded and once none is. */
@RunWith(RobolectricTestRunner.class)
public class AdControlTest {

    @After
    public void loadsSucceedAgain() {
        // The failure is static, so without clearing it, later tests' loads would keep failing.
        AppLovinSdk.failure = null;
    }

    @Test
    public void loadedAdsShowUntilNoneIsLeftThenTheScriptIsToldNotReady() {
        AdTestHelper.handConnectivity(RuntimeEnvironment.getApplication());
        Tracker.setTrackingEnabled(false);  // the analytics backend's blank keys clash and end its thread
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Lets the startup loads finish before readiness is asked for.
        idleMainLooper();
        AdDisplay.loadBannerAdSticky(activity, "level_end", 0, 0, 100, 50, true);
        TrackingBridge.callbackAdReady("cb", "level_end");
        // The callback text holds the callback name, a blank field, then the readiness flag.
        assertEquals(1, count("script", "callback cb  true"));

        // Set only after the first loads succeed, so each ad can show once and then cannot be
        // replaced.
        AppLovinSdk.failure = new MaxError(204, "no fill");  // each reload after a show fails
        assertTrue(TrackingBridge.tryShowAd("level_end"));
        idleMainLooper();
        assertEquals(1, count("applovin", "show REWARDED max-rewarded-placeholder level_end"));
        AdDisplay.showInterstitial(activity, "level_end");
        idleMainLooper();
        assertEquals(1, count("applovin", "show INTER max-interstitial-placeholder level_end"));
        // The interstitial call also shows the interactive unit once, sized 0x0.
        assertEquals(1, count("fenreria", "interactive showAd level_end 0x0"));

        // Every loaded ad has been used, so both the script's and the display's tryShowAd return
        // false.
        assertFalse(TrackingBridge.tryShowAd("level_end"));
        assertFalse(AdDisplay.tryShowAd(activity, "level_end"));
        TrackingBridge.callbackAdShown("cb", "level_end");
        assertEquals(1, count("script", "callback cb  false"));
    }
}
