/*
 * Runs AssetDownloader against a local HttpServer that counts requests, serves a fixed body at
 * /ad.png and answers 404 for any other path. It checks that two requests for the same URL made
 * while the first is in flight share one download, that a later request is answered from the cache
 * with no new HTTP call, and that a missing file reaches onDownloadError.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.Poll;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloaderTest {

    @Test
    public void aUrlIsDownloadedOnceForMergedRequestsThenGivenFromTheCache() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = "creative".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            // For a 404 the length -1 tells HttpServer there is no body, so the empty write below
            // sends nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? body : new byte[0]);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context app = RuntimeEnvironment.getApplication();
        AssetDownloader downloader = AssetDownloader.getInstance();
        List<String> results = new ArrayList<>();
        try {
            downloader.downloadAsset(app, base + "/ad.png", into(results));
            downloader.downloadAsset(app, base + "/ad.png", into(results));
            // The download is still marked as running straight after both calls, so they return
            // before the file has been fetched.
            assertTrue(downloader.isDownloading(base + "/ad.png"));
            assertTrue(Poll.until(() -> results.size() == 2));
            String path = results.get(0);
            assertEquals(asList(path, path), results);
            // The cached file holds exactly the served bytes.
            assertEquals("creative", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            assertFalse(downloader.isDownloading(base + "/ad.png"));

            downloader.downloadAsset(app, base + "/ad.png", into(results));
            // The third result is read straight after the call with no waiting, and the request
            // counter stays at 1, so the cache answered it.
            assertEquals(path, results.get(2));
            assertEquals(1, requests.get());

            downloader.downloadAsset(app, base + "/missing.png", into(results));
            assertTrue(Poll.until(() -> results.size() == 4));
            assertEquals("error", results.get(3));
        } finally {
            // Stopping with delay 0 frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    /**
     * Adapts the callback to the list: a success adds the local path and an error adds the word
     * error, keeping results in arrival order.
     */
    private static AssetDownloader.DownloadCallback into(List<String> results) {
        return new AssetDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String url, String localPath) {
                results.add(localPath);
            }

            @Override
            public void onDownloadError(String url) {
                results.add("error");
            }
        };
    }
}
