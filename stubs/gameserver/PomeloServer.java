package gameserver;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server (not the real one): a WebSocket server on 127.0.0.1 that speaks
 * Pomelo packages. It answers a handshake with code 200, the heartbeat interval and the route
 * dictionary it was started with (routes numbered from 1), answers each heartbeat, answers each
 * request with the next answer a test (or the host) set for its route (the last one stays),
 * else with the request's own body, pushes that body on the route its "push" field names, and kicks and closes the connection
 * when its "kick" field is true. It answers each text message (the login session's JSON envelopes)
 * with the same text.
 *
 * Start: mvn -q compile exec:java@game-server -Dexec.args="PORT HEARTBEAT_SECONDS ROUTE..."
 */
public class PomeloServer extends WebSocketServer {

    /** The answers set for routes, the same for every server. */
    private static final Map<String, List<String>> answers = new ConcurrentHashMap<>();
    private final int heartbeat;
    private final JSONObject dict = new JSONObject();
    private final String[] routes;
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger handshakes = new AtomicInteger();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public PomeloServer(int port, int heartbeat, String... routes) throws JSONException {
        super(new InetSocketAddress("127.0.0.1", port));
        this.heartbeat = heartbeat;
        this.routes = routes;
        for (int i = 0; i < routes.length; i++) {
            dict.put(routes[i], i + 1);
        }
        setReuseAddr(true);
    }

    /** Starts a server and returns it once it listens (port 0: any free port). */
    public static PomeloServer launch(int port, int heartbeat, String... routes) throws Exception {
        PomeloServer server = new PomeloServer(port, heartbeat, routes);
        server.start();
        server.started.await();
        return server;
    }

    /** Adds an answer to the requests on a route (null: their own bodies again). */
    public static void answer(String route, String json) {
        if (json == null) {
            answers.remove(route);
        } else {
            answers.computeIfAbsent(route, r -> Collections.synchronizedList(new ArrayList<>())).add(json);
        }
    }

    /** How many handshakes it has received. */
    public int handshakes() {
        return handshakes.get();
    }

    /** The bodies of the requests it has received, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        String[] routes = new String[Math.max(0, args.length - 2)];
        System.arraycopy(args, Math.min(2, args.length), routes, 0, routes.length);
        PomeloServer server = launch(args.length > 0 ? Integer.parseInt(args[0]) : 3010,
                args.length > 1 ? Integer.parseInt(args[1]) : 10, routes);
        System.out.println("game server stand-in at " + server.url());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer packages) {
        try {
            while (packages.remaining() >= 4) {
                int type = packages.get();
                byte[] body = new byte[(packages.get() & 0xFF) << 16 | (packages.getShort() & 0xFFFF)];
                packages.get(body);
                if (type == 1) {
                    handshakes.incrementAndGet();
                    JSONObject sys = new JSONObject().put("heartbeat", heartbeat).put("dict", dict);
                    send(conn, 1, new JSONObject().put("code", 200).put("sys", sys).toString().getBytes(StandardCharsets.UTF_8));
                } else if (type == 3) {
                    send(conn, 3, new byte[0]);
                } else if (type == 4) {
                    onData(conn, ByteBuffer.wrap(body));
                }
            }
        } catch (JSONException e) {
            conn.close(1003, String.valueOf(e));
        }
    }

    private void onData(WebSocket conn, ByteBuffer message) throws JSONException {
        int flag = message.get();
        boolean request = (flag >> 1 & 7) == 0;
        int id = 0;
        for (int shift = 0; request; shift += 7) {
            byte next = message.get();
            id |= (next & 0x7F) << shift;
            if (next >= 0) {
                break;
            }
        }
        String target = "";
        if ((flag & 1) == 1) {
            int code = (message.get() & 0xFF) << 8 | message.get() & 0xFF;
            target = code >= 1 && code <= routes.length ? routes[code - 1] : "";
        } else {
            byte[] name = new byte[message.get() & 0xFF];
            message.get(name);
            target = new String(name, StandardCharsets.UTF_8);
        }
        byte[] body = new byte[message.remaining()];
        message.get(body);
        if (request) {
            List<String> queued = answers.get(target);
            String answer = queued == null ? null : queued.size() > 1 ? queued.remove(0) : queued.get(0);
            requests.add(new String(body, StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(2 << 1);
            for (int rest = id; ; rest >>>= 7) {
                if (rest < 0x80) {
                    out.write(rest);
                    break;
                }
                out.write(rest & 0x7F | 0x80);
            }
            byte[] reply = answer == null ? body : answer.getBytes(StandardCharsets.UTF_8);
            out.write(reply, 0, reply.length);
            send(conn, 4, out.toByteArray());
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return;
        }
        String route = json.optString("push");
        if (!route.isEmpty()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (dict.has(route)) {
                int code = dict.getInt(route);
                out.write(3 << 1 | 1);
                out.write(code >> 8);
                out.write(code);
            } else {
                byte[] name = route.getBytes(StandardCharsets.UTF_8);
                out.write(3 << 1);
                out.write(name.length);
                out.write(name, 0, name.length);
            }
            out.write(body, 0, body.length);
            send(conn, 4, out.toByteArray());
        }
        if (json.optBoolean("kick")) {
            send(conn, 5, "{\"reason\":\"kick\"}".getBytes(StandardCharsets.UTF_8));
            conn.close(1000, "kick");
        }
    }

    private static void send(WebSocket conn, int type, byte[] body) {
        ByteBuffer pkg = ByteBuffer.allocate(4 + body.length);
        pkg.put((byte) type).put((byte) (body.length >> 16)).putShort((short) body.length).put(body);
        conn.send(pkg.array());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    /** A text message (the login session's JSON envelopes): answered with the same text. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        requests.add(message);
        conn.send(message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }
}
