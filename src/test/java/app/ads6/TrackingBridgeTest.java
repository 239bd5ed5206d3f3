package app.ads6;

import static analytics.Poll.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.appsflyer.FeatureSwitches;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads4.AdTestHelper;
import analytics.Poll;
import app.splash.SplashOverlay;
import gameserver.PomeloServer;

/** The script's calls to TrackingBridge, as the engine makes them, on the running app (its ad calls: AdControlTest). */
@RunWith(RobolectricTestRunner.class)
public class TrackingBridgeTest {

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idleMainLooper();
    }

    @Test
    public void analyticsCallsReachTheTrackerAndTheSdks() {
        TrackingBridge.trackEvent("level", "{\"n\":1}");
        TrackingBridge.setAppId("app-7");
        TrackingBridge.sendCustomEvent("tag", "msg", "data");
        TrackingBridge.dispatchParams("buy", "{\"sku\":\"gem\"}");
        idleMainLooper();
        assertEquals(1, count("AttributionTracker", "event level"));
        assertEquals(1, count("EventAnalytics", "message app-7"));
        assertEquals(1, count("AdAttributionTracker", "custom event tag msg data"));
        assertEquals(1, count("EventAnalytics", "event buy {sku=gem}"));
    }

    @Test
    public void configReadsAnswerWhatTheScriptSetAndServerTasksReachTheServer() throws Exception {
        PomeloServer server = PomeloServer.launch(0, 10);
        try {
            Poll.setGameServer(server.url());
            start();
            assertTrue(Poll.until(() -> server.handshakes() == 1));
            TrackingBridge.setConfig("{\"greeting\":\"hi\",\"hints\":\"true\"}");
            assertEquals("hi", TrackingBridge.getStringConfig("greeting", "none"));
            assertTrue(TrackingBridge.isAdShown("hints", false));
            TrackingBridge.callbackUserState("cb");
            assertEquals(1, count("script", "callback cb  " + TrackingBridge.isSessionValid()));
            TrackingBridge.pushState("open-shop");
            assertTrue(Poll.until(() -> server.requests().contains("{\"code\":0,\"action\":\"open-shop\"}")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void gameReadyHidesTheMaskAndReplaysTheKeptNotices() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        SplashOverlay.getInstance().show(activity, content);  // as on the app's first resume
        int shown = content.getChildCount();
        ActivityTracker.getInstance().enabled = false;
        assertFalse(RetryingEventReporter.getInstance().checkPurchase("gems"));  // kept until the game is ready
        TrackingBridge.recordEventWithTag("level", 3, "start", "token-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(shown - 1, content.getChildCount());
        assertEquals(1, count("script", "callback " + ActivityTracker.class + "  gems"));
        assertEquals(1, count("script", "callback " + ActivityTracker.class + "  token-1"));
    }

    @Test
    public void deviceAndLocaleInfo() {
        // the locale's separator is hidden (blank): the split keeps the first two letters
        assertEquals("en", TrackingBridge.getLocale());
        assertEquals("US", TrackingBridge.getCountry2());
        TrackingBridge.callbackCountry("cb");
        assertEquals(1, count("script", "callback cb  US"));
        assertTrue(TrackingBridge.isPackageInstalled("com.android.game"));
        assertFalse(TrackingBridge.isPackageInstalled("no.such.app"));
    }

    /** The vibrator's service name is blank: the test hands the device's vibrator in under it. */
    @Test
    public void hapticsVibrateAndCancel() {
        Application app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = AdTestHelper.handService(app, Vibrator.class);
        TrackingBridge.setAdPosition(200, 80);
        idleMainLooper();
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        TrackingBridge.refreshSdk();
        idleMainLooper();
        assertFalse(shadowOf(vibrator).isVibrating());
        TrackingBridge.setAdSize("{\"F\\u0003EMSDX\":[0,100,50,200]}", -1);  // the hidden key's bytes as they stand
        idleMainLooper();
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void netOptIsUsedOnceTheScriptTurnsItOnUnlessItIsSwitchedOff() {
        TrackingBridge.initSdk();
        assertEquals(1, count("AdAttributionTracker", "init AppActivity"));
        assertFalse(TrackingBridge.isNetOptSuccessUsed());
        TrackingBridge.enableNetOpt(2);
        idleMainLooper();
        assertTrue(TrackingBridge.isNetOptSuccessUsed());
        FeatureSwitches.netOptEnabled = false;
        assertFalse(TrackingBridge.isNetOptSuccessUsed());
        FeatureSwitches.netOptEnabled = true;
    }

    @Test
    public void storeLinksOpenTheGivenPageOrTheAppsOwn() {
        TrackingBridge.showAdWithId("");
        idleMainLooper();
        assertEquals("market://details?id=com.android.game", shadowOf(activity).getNextStartedActivity().getDataString());
        TrackingBridge.showAdWithId("market://details?id=other.game");
        idleMainLooper();
        assertEquals("market://details?id=other.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
