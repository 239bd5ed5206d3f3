package api;

import app.client.DataListener;
import app.client.PomeloClient;
import app.config3.ConfigStore;
import protocol.Message;
import session.TrackingClient;

/**
 * The app's requests to the game server: each goes as a Pomelo request (its route, its payload
 * as JSON) over the byte transport's connection to the first game-server address the app holds,
 * and its reply comes back to the listener, on the main thread, as a Message of that route.
 */
public class Api {

    private static Api instance;
    private final PomeloClient client = new PomeloClient();

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /** Opens the connection, when the app holds a game-server address. */
    public void connect() {
        String[] entries = ConfigStore.getInstance().getEntries();
        if (entries.length > 0) {
            TrackingClient.getInstance().open(entries[0], client);
        }
    }

    /** Sends a request; false when there is no open connection. */
    public boolean send(final String route, Object payload, final DataListener listener) {
        return client.request(route, com.appsflyer.JsonMapper.getInstance().toJson(payload), packet -> {
            Message message = new Message();
            message.action = route;
            message.body = packet.getPayload().toString();
            listener.onEvent(message);
        });
    }
}
