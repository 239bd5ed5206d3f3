/*
 * Each request opens its own socket in the constructor and leaves LOADING on its first outcome.
 * Its RequestListener therefore hears at most one of onResponse, onFailure or onError. After
 * markWinner, messages, closes and errors go only to the SocketListener; before that, messages are
 * dropped.
 */
package ads.waterfall;

import java.util.UUID;

import network.Request;
import network.RequestListener;
import network.Response;
import socket.SocketListener;
import socket.WebSocketConnection;
import socket.WsClient;

/**
 * One entry of the endpoint race: a WebSocket connection to its url, opened at once. It tells
 * its RequestListener whether it opened, failed or broke; once marked the winner, its events
 * go to the SocketListener it is given instead.
 */
public class EndpointRequest extends WsClient implements Request, WebSocketConnection {

    /**
     * LOADING is the only state that a callback or cancel ever leaves; the other four are final.
     */
    public enum State {
        LOADING, LOADED, FAILED, ERROR, CANCELLED
    }

    private final String id = UUID.randomUUID().toString();
    private final RequestListener requestListener;
    private SocketListener listener;
    private State state = State.LOADING;
    private boolean winner;

    public EndpointRequest(String url, RequestListener requestListener) {
        super(url);
        this.requestListener = requestListener;
        // The connection starts during construction, so events can arrive before setListener or
        // markWinner; such events are not passed on.
        connect();
    }

    public String getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public void markWinner() {
        winner = true;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /**
     * The socket is closed in every state. Only a request that is still loading is marked
     * CANCELLED, so a later close or error is not reported as a failure.
     */
    public void cancel() {
        if (state == State.LOADING) {
            state = State.CANCELLED;
        }
        close();
    }

    @Override
    public void onOpen() {
        if (state != State.LOADING) {
            return;
        }
        state = State.LOADED;
        requestListener.onResponse(this, new Response());
    }

    @Override
    public void onMessage(String text) {
        if (winner && listener != null) {
            listener.onMessage(this, text);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        // A close before the request opened counts as a failure. A close after it opened is
        // reported only when this request is the winner.
        if (winner) {
            if (listener != null) {
                listener.onClosed(this, code, reason);
            }
        } else if (state == State.LOADING) {
            state = State.FAILED;
            requestListener.onFailure(this, code, reason);
        }
    }

    @Override
    public void onError(String error) {
        Exception e = new Exception(error);
        if (winner) {
            if (listener != null) {
                listener.onFailure(this, e, null);
            }
        } else if (state == State.LOADING) {
            state = State.ERROR;
            requestListener.onError(this, e, null);
        }
    }
}
