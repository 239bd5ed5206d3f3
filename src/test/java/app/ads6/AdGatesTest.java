package app.ads6;

import static analytics.Poll.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;


import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.Tracker;

/** The script's gated ad calls skip an ad when sampled out or before the cooldown since the last ad has passed. */
@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {

    private static final String SHOWN = "openInteractive okspin-interactive";

    @Test
    public void anAdIsSkippedBeforeTheCooldownHasPassedOrWhenSampledOut() {
        Tracker.setTrackingEnabled(false);  // the analytics backend's blank keys clash and end its thread
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        com.appsflyer.ad.AdManager.getInstance().loadAd("{\"\":[{\"\":\"2\"}]}");  // one interstitial slot (OkSpin's)
        TrackingBridge.setConfig("{\"ratio\":\"60\"}");  // 60 s between ads
        TrackingBridge.loadAdIfAllowed("level_end");
        idleMainLooper();
        assertEquals(1, count("okspin", SHOWN));
        TrackingBridge.loadAdIfAllowed("level_end");
        AdDisplay.showRewardedVideo(activity, "level_end");
        idleMainLooper();
        assertEquals(1, count("okspin", SHOWN));

        TrackingBridge.setConfig("{\"ratio\":\"0\",\"percentage\":\"0\"}");  // no cooldown, no call sampled
        TrackingBridge.loadAdIfAllowed("level_end");
        AdDisplay.showRewardedVideo(activity, "level_end");
        idleMainLooper();
        assertEquals(1, count("okspin", SHOWN));
        TrackingBridge.setConfig("{\"percentage\":\"100\"}");
        AdDisplay.showRewardedVideo(activity, "level_end");
        idleMainLooper();
        assertEquals(2, count("okspin", SHOWN));
    }
}
