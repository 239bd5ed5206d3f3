package com.appsflyer.ad;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads4.AdTestHelper;
import analytics.Tracker;

import static analytics.Poll.count;
import static analytics.Poll.logged;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start runs initialize with the manifest's settings; the config setters build ads3's rewarded units. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static void start() {
        AdTestHelper.handConnectivity(RuntimeEnvironment.getApplication());
        Tracker.setTrackingEnabled(false);  // the analytics backend's blank keys clash and end its thread
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsTheUnitsFromTheSettingsAndStartsTheAdModules() {
        start();
        assertEquals(1, count("applovin", "load REWARDED max-rewarded-placeholder"));
        assertEquals(1, count("applovin", "load BANNER max-banner-placeholder"));
        assertEquals(1, count("netopt", "listener added"));
        assertEquals(1, count("ironsource", "initialize  0 assetsDex=true devicePkgsDisable=true"));
    }

    @Test
    public void configuredRewardedUnitShowsInPlaceOfMaxAndItsRewardReachesTheListener() {
        start();
        AdManager ads = AdManager.getInstance();
        List<String> calls = new ArrayList<>();
        ads.addListener(AdTestHelper.recorder(AdListener.class, calls));
        ShadowLog.clear();
        // the hidden keys are blank: a unit's type, count cap and session cap all come from the key ""
        ads.removeUserProperty("{\"\":[{\"\":\"1\"},{\"\":\"5\"}]}");
        ads.setAdUnitId("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("fenreria", "rewarded show fenreria-rewarded"));
        assertEquals(0, logged("applovin", "show"));
        assertEquals(asList("onAdShow", "onAdRewarded", "onAdHidden"), calls);
    }
}
