/*
 * Drives billing and order sync through the app's real start. Setup starts a local game server,
 * sets its answers, launches AppActivity and waits for one handshake. Each test then publishes
 * READY, which fetches the product config and queries the billing products. The tests cover
 * product details and their listing to the game, orders with and without a purchase held by the
 * store, verification of paid items, restore, and the replay of server events once the game is
 * enabled. Assertions read what the server received and what the log tags recorded.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import analytics.Poll;
import app.ads6.ActivityTracker;
import app.ads6.RetryingEventReporter;
import app.billing.BillingFacade;
import app.events2.EventBus;
import app.events2.Topic;
import gameserver.PomeloServer;
import protocol.Message;
import session.Events;

/**
 * Billing and order sync as the start joins them (AppActivity connects api.Api to the game-server
 * stand-in, SdkFacade's activity hook runs SyncManager.init), against the billing stand-in; what
 * reaches the game goes through the app's reporter once the game said it is ready (enabled). SyncManager's routes are
 * hidden (blank), so the stand-in's answers for the route "" serve all its requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /**
     * One in-app sku with amount 100 and one subscription sku with amount 500. The order test
     * expects the 500 to come back as the offset sent with a vip order.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"id\":7,"
            + "\"inApps\":[{\"name\":{\"sku\":\"gems\"},\"amount\":100}],"
            + "\"subs\":[{\"name\":{\"sku\":\"vip\"},\"amount\":500}]}}";

    private PomeloServer server;

    @Before
    public void start() throws Exception {
        server = PomeloServer.launch(0, 10);
        // The answers are set before the activity is launched, so requests made during start-up
        // find them.
        PomeloServer.answer("", null);
        PomeloServer.answer("", CONFIG);
        // The store holds no purchase at first; tests set one only when they need it.
        BillingClient.setPurchase(null, null);
        Poll.setGameServer(server.url());
        Robolectric.buildActivity(AppActivity.class).setup();
        // Enabling the tracker lets notices reach the script log. The server-event test turns it
        // off to show that notices are held back meanwhile.
        ActivityTracker.getInstance().enabled = true;
        // Waiting for exactly one handshake means the connection exists before any test publishes
        // on the bus.
        assertTrue(Poll.until(() -> server.handshakes() == 1));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** What reached the script through RetryingEventReporter and the app's reporter (the key is hidden). */
    private static List<String> notices() {
        // Each script log line starts with "callback ", the class's toString and two spaces. That
        // prefix is cut off to leave only the payload.
        String prefix = "callback " + ActivityTracker.class + "  ";
        List<String> notices = new ArrayList<>();
        ShadowLog.getLogsForTag("script").forEach(l -> notices.add(l.msg.substring(prefix.length())));
        return notices;
    }

    /** The server's config asked on READY: its products are queried, then listed to the game. */
    private void ready() throws InterruptedException {
        EventBus.getInstance().publish(Topic.STATUS, Events.Status.READY);
        // Four notices are awaited; the product test reads the third and fourth as the two product
        // listings.
        assertTrue(Poll.until(() -> BillingFacade.isReady() && notices().size() == 4));
    }

    private long sent(String field) {
        // Counts server requests containing the quoted field name. For example,
        // sent("credentials") counts verification requests and sent("keys") counts config
        // requests.
        return server.requests().stream().filter(r -> r.contains("\"" + field + "\"")).count();
    }

    @Test
    public void productsComeFromTheServerConfig() throws Exception {
        ready();
        // Prices and texts come from the billing client's answers for the skus named in the
        // config. As asserted, getSkuDetails answers with the title text and getSkuTitle with the
        // description.
        assertEquals("$0.99", BillingFacade.getSkuPrice("gems"));
        assertEquals(990000L, BillingFacade.getPriceAmount("vip"));
        assertEquals("gems title", BillingFacade.getSkuDetails("gems"));
        assertEquals("gems description", BillingFacade.getSkuTitle("gems"));
        assertEquals("[{\"a\":\"gems\",\"b\":\"\",\"c\":\"gems title\",\"d\":\"gems description\"}]", notices().get(2));
        assertEquals("[{\"a\":\"vip\",\"b\":\"\",\"c\":\"vip title\",\"d\":\"vip description\"}]", notices().get(3));
    }

    @Test
    public void anOrderStartsAPurchaseUnpaidUnlessTheStoreHoldsOneThenTheSubscriptionIsReported() throws Exception {
        ready();
        // With no purchase held, an order sends the config amount 500 as offset together with the
        // given cursor, and the billing flow starts. No purchase report (filter) goes out.
        SyncManager.getInstance().sendEvent("vip", "level-3");
        assertTrue(Poll.until(() -> server.requests().contains("{\"offset\":500,\"cursor\":\"level-3\"}")));
        assertTrue(Poll.until(() -> Poll.count("billing", "launchBillingFlow vip") == 1));
        assertEquals(0, sent("filter"));

        // Once the store holds a vip purchase, a new order reports that purchase instead. Exactly
        // one filter request is sent, and its nested field string is the purchase JSON carrying
        // the package name under a blank key. No verification request is sent.
        BillingClient.setPurchase("{\"productId\":\"vip\",\"orderId\":\"GPA.2\",\"purchaseToken\":\"t-vip\"}", "sig");
        SyncManager.getInstance().sendEvent("vip", "");
        assertTrue(Poll.until(() -> sent("filter") == 1));
        String report = server.requests().stream().filter(r -> r.contains("\"filter\"")).findFirst().get();
        JSONObject purchase = new JSONObject(new JSONObject(report).getJSONObject("filter").getString("field"));
        assertEquals("GPA.2", purchase.getString("orderId"));
        assertEquals("com.android.game", purchase.getString(""));
        assertEquals(0, sent("credentials"));
    }

    @Test
    public void aPaidItemIsVerifiedAndKeptPendingUntilTheServerConfirms() throws Exception {
        ready();
        // The pending key is read from the purchase under a hidden (blank) name.
        BillingClient.setPurchase("{\"\":\"GPA.1\",\"productId\":\"gems\",\"purchaseToken\":\"t-gems\"}", "sig");
        // These three answers serve the exchanges that follow the purchase; the code 1 reply is
        // the server declining to confirm.
        PomeloServer.answer("", null);
        PomeloServer.answer("", "{\"code\":1,\"message\":\"not yet\"}");
        PomeloServer.answer("", CONFIG);
        BillingFacade.purchase("gems");
        assertTrue(Poll.until(() -> sent("credentials") == 1));
        // The store's purchase is cleared, so any later verification must come from the pending
        // record and not from the store.
        BillingClient.setPurchase(null, null);

        // The first READY resends the pending verification (count 2). The second READY only
        // fetches config, the third keys request, and no further verification follows.
        EventBus.getInstance().publish(Topic.STATUS, Events.Status.READY);
        assertTrue(Poll.until(() -> sent("credentials") == 2));
        EventBus.getInstance().publish(Topic.STATUS, Events.Status.READY);
        assertTrue(Poll.until(() -> sent("keys") == 3));
        // The pause gives a late resend time to appear before the credentials count is checked
        // again.
        Thread.sleep(300);
        assertEquals(2, sent("credentials"));
    }

    @Test
    public void restoreSendsWhatTheStoreHoldsForVerification() throws Exception {
        ready();
        String purchase = "{\"productId\":\"gems\",\"orderId\":\"GPA.3\",\"purchaseToken\":\"t-3\"}";
        // Restore reads the store's purchase and sends it for verification. The raw purchase JSON
        // goes as username, its signature as password and the package name as token.
        BillingClient.setPurchase(purchase, "sig-3");
        BillingFacade.refreshPurchases();
        assertTrue(Poll.until(() -> sent("credentials") > 0));
        String request = server.requests().stream().filter(r -> r.contains("\"credentials\"")).findFirst().get();
        JSONObject credentials = new JSONObject(request).getJSONObject("credentials");
        assertEquals(purchase, credentials.getString("username"));
        assertEquals("sig-3", credentials.getString("password"));
        assertEquals("com.android.game", credentials.getString("token"));
    }

    @Test
    public void serverEventsReachTheGameOnceItIsReadyAndWhatFailedIsReplayed() throws Exception {
        // With the tracker disabled, a server event published on RESPONSE produces no notice.
        // Enabling the tracker and initializing the reporter replays the event. The last notice
        // then carries its id, channel and name, plus the json field in the form asserted.
        ActivityTracker.getInstance().enabled = false;
        Message message = new Message();
        message.action = "";
        message.body = "{\"items\":[{\"type\":1,\"id\":5,\"timestamp\":1700,\"channel\":\"web\",\"name\":\"promo\",\"json\":\"{\\\"k\\\":1}\"}]}";
        EventBus.getInstance().publish(Topic.RESPONSE, message);
        assertEquals(0, notices().size());

        ActivityTracker.getInstance().enabled = true;
        RetryingEventReporter.getInstance().initialize();
        List<String> notices = notices();
        JSONObject event = new JSONArray(notices.get(notices.size() - 1)).getJSONObject(0);
        assertEquals("5 web promo eyJrIjoxfQ==", event.getString("b") + " " + event.getString("c") + " "
                + event.getString("d") + " " + event.getString("e"));

    }

    @Test
    public void theBusHandsEachTopicToItsSubscribers() {
        List<String> got = new ArrayList<>();
        // Only a START subscriber is registered, so the PURGE publish must not reach it. Checking
        // got right after publishing shows delivery happens within the publish call.
        EventBus.getInstance().subscribe((topic, payload) -> got.add(topic + " " + payload), Topic.START);
        EventBus.getInstance().publish(Topic.START, "a");
        EventBus.getInstance().publish(Topic.PURGE, "b");
        assertEquals(List.of("START a"), got);
    }
}
