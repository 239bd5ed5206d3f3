package app.session;

import app.events2.EventBus;
import app.events2.EventSubscriber;
import app.events2.Topic;
import app.protocol.messages.MessageData;
import protocol.Message;
import session.Events;

/**
 * The login session's state, kept from LoginManager's socket events: connected once the socket
 * opens, which makes the session READY for the game-server requests; each message the server sends goes
 * on as a RESPONSE. Each change of state is published as CONNECTION_STATE_CHANGED.
 */
public class SessionManager implements EventSubscriber {

    public enum State {
        CONNECTED, CONNECTING, AUTHENTICATING, DISCONNECTED
    }

    private static final SessionManager instance = new SessionManager();
    private State state = State.DISCONNECTED;

    private SessionManager() {
        EventBus.getInstance().subscribe(this, Topic.SOCKET_OPENED);
        EventBus.getInstance().subscribe(this, Topic.SOCKET_CLOSED);
        EventBus.getInstance().subscribe(this, Topic.SOCKET_FAILED);
        EventBus.getInstance().subscribe(this, Topic.MESSAGE_RECEIVED);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public State getState() {
        return state;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean needsReconnect() {
        return state == State.DISCONNECTED;
    }

    /** Starts the login session, unless it is on or starting. */
    public void connect() {
        if (state == State.DISCONNECTED) {
            setState(State.CONNECTING);
            try {
                LoginManager.getInstance().connect();
            } catch (ClassCastException e) {
                // the endpoint race's history has a hidden (blank) pref name, where other values of
                // other types are kept: the connect stops there
                e.printStackTrace();
                setState(State.DISCONNECTED);
            }
        }
    }

    /** Forgets the session's cached login. */
    public void reset() {
        LoginManager.getInstance().resetState();
    }

    private void setState(State next) {
        state = next;
        EventBus.getInstance().publish(Topic.CONNECTION_STATE_CHANGED, next);
    }

    @Override
    public void onEvent(Topic topic, Object payload) {
        switch (topic) {
            case SOCKET_OPENED:
                setState(State.CONNECTED);
                EventBus.getInstance().publish(Topic.STATUS, Events.Status.READY);
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                setState(State.DISCONNECTED);
                break;
            case MESSAGE_RECEIVED:
                MessageData data = (MessageData) payload;
                Message message = new Message();
                message.action = data.name;
                message.body = data.body instanceof String ? (String) data.body : com.appsflyer.JsonMapper.getInstance().toJson(data.body);
                EventBus.getInstance().publish(Topic.RESPONSE, message);
                break;
        }
    }
}
