package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics collector: a small HTTP server on 127.0.0.1. It keeps each batch
 * or report posted to it and answers every request with {"code":0,"data":{"offset":N}},
 * N being the number it holds.
 */
public class Collector {

    private static HttpServer server;
    private static final List<String> held = new ArrayList<>();

    /** Starts the collector once; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Collector::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the collector holds, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<>(held);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        int count;
        synchronized (Collector.class) {
            if ("POST".equals(exchange.getRequestMethod())) {
                held.add(body);
            }
            count = held.size();
        }
        byte[] answer = ("{\"code\":0,\"data\":{\"offset\":" + count + "}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
