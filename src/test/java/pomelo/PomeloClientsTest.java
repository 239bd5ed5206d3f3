/*
 * Runs two Pomelo client implementations against a local PomeloServer: PomeloClient in this
 * package, and app.client.PomeloClient, which connects through TrackingClient. It checks requests,
 * pushes, kick and close for both, and that reset cancels the heartbeat. Poll.until waits for the
 * asynchronous results, and reflection sets private fields or calls a private method to create the
 * state a handshake would bring.
 */
package pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.Poll;
import android.os.Handler;
import gameserver.PomeloServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import protocol.PacketCodec;
import session.TrackingClient;

@RunWith(RobolectricTestRunner.class)
public class PomeloClientsTest {

    private PomeloServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is launched before each test and stopped after it, so handshakes() counts
        // only the clients of that test.
        server = PomeloServer.launch(0, 1, "onGift");
    }

    /**
     * getDeclaredField searches only the client's own class, not its superclasses, so the name
     * must be a field declared there.
     */
    private static Field field(Object client, String name) throws Exception {
        Field field = client.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Gives a client the server's route dictionary, as a handshake would (its hidden keys are blank here, so none completes). */
    private static void handDictionary(Object client, String dict, String reverse) throws Exception {
        // Maps the route onGift to code 1 and, in the reverse table, code 1 back to onGift, so a
        // push sent with route code 1 can be decoded to its name.
        field(client, dict).set(client, new JSONObject("{\"onGift\":1}"));
        field(client, reverse).set(client, new JSONObject("{\"1\":\"onGift\"}"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void requestsPushesKickAndClose() throws Exception {
        PomeloClient client = new PomeloClient(server.url());
        List<String> events = new ArrayList<>();
        client.setKickListener(() -> events.add("kick"));
        client.setEventListener(new ConnectionListener() {
            @Override
            public void onClose(int code, String reason) {
                events.add("close " + code);
            }

            @Override
            public void onPush(int code, String message) {
            }
        });
        client.addPushCallback("onChat", push -> events.add(push.getRoute() + " " + push.getPayload()));
        client.connect();
        assertTrue(Poll.until(() -> server.handshakes() == 1));

        List<PacketCodec.Packet> replies = new ArrayList<>();
        client.request("chat.chatHandler.send", "{\"n\":1}", replies::add);
        // The server answers every request, and the push field here makes it also send the named
        // route back as a push carrying the same body, so the wait below needs two replies and one
        // event.
        client.request("chat.chatHandler.send", "{\"n\":2,\"push\":\"onChat\"}", replies::add);
        assertTrue(Poll.until(() -> replies.size() == 2 && events.size() == 1));
        assertEquals(1, replies.get(0).getPayload().getInt("n"));
        assertEquals("chat.chatHandler.send", replies.get(1).getRoute());
        // The expected text goes through JSONObject's toString so that it matches the payload's
        // serialised form.
        assertEquals("onChat " + new JSONObject("{\"n\":2,\"push\":\"onChat\"}"), events.get(0));

        client.request("connector.entryHandler.leave", "{\"kick\":true}", replies::add);
        assertTrue(Poll.until(() -> events.size() == 3));
        // A leave request with kick set fires the kick listener first and then onClose with code
        // 1000.
        assertEquals(List.of("kick", "close 1000"), events.subList(1, 3));

        client.setErrorListener(events::add);
        // The request is made after the close, so it is refused synchronously: the error listener
        // has already been called when the next line runs, without any polling.
        client.request("chat.chatHandler.send", "{\"n\":3}", replies::add);
        assertEquals(4, events.size());
        assertTrue(events.get(3).endsWith("not sent: chat.chatHandler.send"));
    }

    @Test
    public void pushesOnDictionaryRoutesReachTheCallbacksOfBothClients() throws Exception {
        List<String> events = new ArrayList<>();
        PomeloClient client = new PomeloClient(server.url());
        // This client keeps its dictionary in dictObject and dictReverse, while the byte client
        // uses routeMap and reverseRouteMap.
        handDictionary(client, "dictObject", "dictReverse");
        client.addPushCallback("onGift", push -> events.add("ws " + push.getRoute()));
        client.connect();
        assertTrue(Poll.until(() -> server.handshakes() == 1));
        app.client.PomeloClient byteClient = new app.client.PomeloClient();
        handDictionary(byteClient, "routeMap", "reverseRouteMap");
        byteClient.addRouteCallback("onGift", push -> events.add("bytes " + push.getRoute()));
        // The byte client does not connect itself; the TrackingClient singleton opens the server
        // URL and hands the connection to it.
        TrackingClient.getInstance().open(server.url(), byteClient);
        assertTrue(Poll.until(() -> server.handshakes() == 2));

        client.request("gift.giftHandler.send", "{\"push\":\"onGift\"}", reply -> { });
        // Each request waits for its push before the next is sent, which fixes the order of the
        // two events.
        assertTrue(Poll.until(() -> events.size() == 1));
        byteClient.request("gift.giftHandler.send", "{\"push\":\"onGift\"}", reply -> { });
        assertTrue(Poll.until(() -> events.size() == 2));
        assertEquals(List.of("ws onGift", "bytes onGift"), events);
    }

    @Test
    public void resetStopsTheHeartbeat() throws Exception {
        app.client.PomeloClient client = new app.client.PomeloClient();
        Method schedule = client.getClass().getDeclaredMethod("scheduleHeartbeat");
        schedule.setAccessible(true);
        // reset must remove heartbeatRunnable from mainHandler, or the heartbeat would keep firing
        // after the reset.
        schedule.invoke(client); // as a handshake with a heartbeat interval would
        client.reset();
        Handler handler = (Handler) field(client, "mainHandler").get(client);
        assertFalse(handler.hasCallbacks((Runnable) field(client, "heartbeatRunnable").get(client)));
    }

    @Test
    public void requestsPushesKickAndCloseOverTheByteTransport() throws Exception {
        app.client.PomeloClient client = new app.client.PomeloClient();
        List<String> events = new ArrayList<>();
        // On this client a kick reaches setCloseCallback, and the close code arrives through the
        // listener's onPush instead of onClose, which stays empty.
        client.setCloseCallback(() -> events.add("kick"));
        client.setPushListener(new ConnectionListener() {
            @Override
            public void onClose(int code, String reason) {
            }

            @Override
            public void onPush(int code, String message) {
                events.add("closed " + code);
            }
        });
        // optInt reads coins from the push payload, and the server echoes the 300 sent in the
        // request.
        client.addRouteCallback("onBonus", push -> events.add(push.getRoute() + " " + push.getPayload().optInt("coins")));
        TrackingClient.getInstance().open(server.url(), client);
        assertTrue(Poll.until(() -> server.handshakes() == 1));

        List<PacketCodec.Packet> replies = new ArrayList<>();
        client.request("bonus.bonusHandler.claim", "{\"coins\":300,\"push\":\"onBonus\"}", replies::add);
        assertTrue(Poll.until(() -> replies.size() == 1 && events.size() == 1));
        assertEquals(300, replies.get(0).getPayload().getInt("coins"));
        assertEquals("onBonus 300", events.get(0));

        client.request("connector.entryHandler.leave", "{\"kick\":true}", replies::add);
        assertTrue(Poll.until(() -> events.size() == 3));
        // As on the other client, the kick comes first and the close with code 1000 second.
        assertEquals(List.of("kick", "closed 1000"), events.subList(1, 3));
    }
}
