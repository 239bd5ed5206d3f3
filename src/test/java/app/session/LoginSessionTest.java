/*
 * Starts the app against a local game server and follows the login session. After start-up the
 * session must be connected with a session id, and the READY config request must reach the server.
 * An envelope sent through LoginManager must come back as a RESPONSE message on the event bus.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.Poll;
import app.events2.EventBus;
import app.events2.Topic;
import app.protocol.messages.MessageData;
import gameserver.PomeloServer;
import protocol.Message;

/** The login session, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    @Before
    public void network() {
        Poll.setNetwork();
    }

    @Test
    public void theFirstResumeRacesTheEndpointsAndTheSessionCarriesEnvelopes() throws Exception {
        PomeloServer server = PomeloServer.launch(0, 10);
        Poll.setGameServer(server.url());
        Robolectric.buildActivity(AppActivity.class).setup();
        // A connected session and a non-empty session id show that the first resume completed the
        // login.
        assertTrue(Poll.until(() -> SessionManager.getInstance().isConnected()));
        assertFalse(LoginManager.getInstance().getSessionId().isEmpty());
        // READY: SyncManager asks for the product config over the Api's connection
        assertTrue(Poll.until(() -> server.requests().contains("{\"keys\":[\"\",\"\"]}")));

        List<Message> responses = new ArrayList<>();
        EventBus.getInstance().subscribe((topic, payload) -> responses.add((Message) payload), Topic.RESPONSE);
        MessageData envelope = new MessageData();
        envelope.name = "chat";
        envelope.body = Map.of("n", 1);
        // trySend must report success, since the session is connected by now.
        assertTrue(LoginManager.getInstance().trySend(envelope));
        assertTrue(Poll.until(() -> responses.size() == 1));
        // The integer 1 comes back as 1.0, so the body's number passes through a floating-point
        // form on its way back.
        assertEquals("chat {\"n\":1.0}", responses.get(0).action + " " + responses.get(0).body);
        server.stop();
    }
}
