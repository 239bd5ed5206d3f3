/*
 * Exercises SdkFacade and the notice dialog with a running app. Setup starts a local game server
 * with a product config answer, launches AppActivity and waits for the handshake. The tests cover
 * the two purchase channels chosen by FeatureSwitches.primaryChannel, settings pushed as JSON and
 * read back, tasks forwarded to the server, and the dialog's button opening a store or web link.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.appsflyer.FeatureSwitches;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import analytics.Poll;
import app.ads6.ActivityTracker;
import app.billing.BillingFacade;
import app.events2.EventBus;
import app.events2.Topic;
import gameserver.PomeloServer;
import session.Events;

/** SdkFacade's channels, config reads and server tasks, and the server notice dialog, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    private PomeloServer server;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        server = PomeloServer.launch(0, 10);
        PomeloServer.answer("", null);
        PomeloServer.answer("", "{\"code\":0,\"data\":{\"id\":7,\"inApps\":[{\"name\":{\"sku\":\"gems\"},\"amount\":100}],"
                + "\"subs\":[{\"name\":{\"sku\":\"vip\"},\"amount\":500}]}}");
        Poll.setGameServer(server.url());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // One handshake confirms the start-up connection exists before any test publishes or
        // sends.
        assertTrue(Poll.until(() -> server.handshakes() == 1));
    }

    @After
    public void stop() throws Exception {
        // primaryChannel is a static switch that tests flip, so it is restored here; otherwise the
        // next test would inherit the legacy channel.
        FeatureSwitches.primaryChannel = true;
        server.stop();
    }

    @Test
    public void thePrimaryChannelBuysAtOnceTheLegacyOneOrdersFromTheServerFirst() throws Exception {
        EventBus.getInstance().publish(Topic.STATUS, Events.Status.READY);
        // A non-empty vip price shows the config's products have been queried, which the purchases
        // below need.
        assertTrue(Poll.until(() -> BillingFacade.isReady() && !BillingFacade.getSkuPrice("vip").isEmpty()));

        // On the primary channel, buying gems starts the billing flow directly.
        SdkFacade.getInstance().setStringPair("gems", "");
        assertTrue(Poll.until(() -> Poll.count("billing", "launchBillingFlow gems") == 1));

        FeatureSwitches.primaryChannel = false;
        // On the legacy channel, the order is sent to the server with the config amount 500 and
        // the given cursor, and the billing flow starts for vip.
        SdkFacade.getInstance().setStringPair("vip", "level-2");
        assertTrue(Poll.until(() -> Poll.count("billing", "launchBillingFlow vip") == 1));
        assertTrue(server.requests().contains("{\"offset\":500,\"cursor\":\"level-2\"}"));
    }

    @Test
    public void configReadsAnswerFromTheHeldSettingsAndTasksGoToTheServer() throws Exception {
        SdkFacade facade = SdkFacade.getInstance();
        // Before any settings arrive, the default is returned. reportEventName takes a JSON object
        // of string values, and later reads parse these as string, float or boolean.
        assertEquals("none", facade.getString("greeting", "none"));
        facade.reportEventName("{\"greeting\":\"hi\",\"ratio\":\"2.5\",\"hints\":\"true\"}");
        assertEquals("hi", facade.getString("greeting", "none"));
        assertEquals(2.5f, facade.getRatio(), 0f);
        assertTrue(facade.getBoolean("hints", false));
        // getSpeed answers 100 with these settings, which contain no speed entry.
        assertEquals(100f, facade.getSpeed(), 0f);

        FeatureSwitches.primaryChannel = false;
        // With the legacy switch set, getFloat still reads the pushed ratio. The logged action and
        // the code list must each reach the server as exactly the JSON shown.
        assertEquals(2.5f, facade.getFloat("ratio", 0f), 0f);
        facade.logAction("open-shop");
        facade.setCodes(List.of(3, 4));
        assertTrue(Poll.until(() -> server.requests().containsAll(List.of(
                "{\"code\":0,\"action\":\"open-shop\"}", "{\"code\":0,\"ids\":[3,4]}"))));
    }

    @Test
    public void theServerNoticeOpensTheStoreOrTheWebLink() {
        ActivityTracker.getInstance().enabled = true;
        // The first notice has a store link and an empty web link. Pressing the positive button
        // closes the dialog and starts an activity for the store link.
        AlertDialogHelper.getInstance().showDialog("A new version is out", false, "market://details?id=com.android.game", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.android.game", store.getDataString());

        // With only a web link given, the same button opens that link instead.
        AlertDialogHelper.getInstance().showDialog("Read the news", false, "", "https://127.0.0.1/news");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
