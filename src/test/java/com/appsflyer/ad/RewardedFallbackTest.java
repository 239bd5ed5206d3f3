/*
 * Walks AdManager's rewarded fallback chain with a recording listener. With tracking off and no
 * rewarded units configured, the first show uses the MAX rewarded unit and rewards; once that
 * unit's reload has failed, the next show uses the MAX interstitial and grants nothing; after
 * loadAd configures one slot, the third show goes to that slot, which rewards on close.
 */
package com.appsflyer.ad;

import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads4.AdTestHelper;
import analytics.Tracker;

import static analytics.Poll.count;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With no rewarded units configured, a rewarded show falls back to MAX's rewarded ad, then to an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class RewardedFallbackTest {

    @After
    public void loadsSucceedAgain() {
        AppLovinSdk.failure = null;
    }

    @Test
    public void maxRewardedThenMaxInterstitialWithoutRewardThenTheSlotThatRewardsOnClose() {
        Tracker.setTrackingEnabled(false);
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AdManager ads = AdManager.getInstance();
        List<String> calls = new ArrayList<>();
        ads.addListener(AdTestHelper.recorder(AdListener.class, calls));

        ads.setAdUnitId("level_end");
        AppLovinSdk.failure = new MaxError(204, "no fill");  // the rewarded ad's reload after close fails
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("applovin", "show REWARDED max-rewarded-placeholder level_end"));
        // The listener sees the reward before the hide, then the failed reload, which leaves no
        // rewarded ad ready for the next call.
        assertEquals(asList("onAdShow", "onAdRewarded", "onAdHidden", "onAdLoadFailed"), calls);

        // Clearing the recorded calls makes each later assertion cover only its own show.
        calls.clear();
        ads.setAdUnitId("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("applovin", "show INTER max-interstitial-placeholder level_end"));
        assertEquals(asList(), calls);  // no interstitial slot: the code grants no reward

        ads.loadAd("{\"\":[{\"\":\"2\"}]}");  // one interstitial slot (OkSpin's interactive ad)
        ads.setAdUnitId("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("okspin", "openInteractive okspin-interactive"));
        // Unlike the MAX rewarded unit, the slot reports no onAdShow, only the reward and the
        // hide.
        assertEquals(asList("onAdRewarded", "onAdHidden"), calls);
    }
}
