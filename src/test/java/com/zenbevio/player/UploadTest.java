package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs a local HTTP server that records each request body and answers "ok & done". It then sends
 * message 9012 twice: once with data that is not JSON, and once with a real upload request. It
 * waits for the result to reach the script bridge. It then checks for one request and one script
 * call, carrying the encoded reply and the mark, and for a multipart body holding both the JSON
 * field and the file.
 */
public class UploadTest extends AppTest {
    /**
     * Synchronized because the server's handler adds bodies on its own thread while the test
     * thread reads them.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fileAndFieldsArePostedAndTheReplyHandedBack() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // ISO-8859-1 maps every byte to one char, so the multipart body, file bytes included,
            // survives as a string for the contains checks.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] reply = "ok & done".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        File file = new File(activity.getFilesDir(), "shot.png");
        Files.write(file.toPath(), "picture-bytes".getBytes(StandardCharsets.UTF_8));
        JSONObject message = new JSONObject()
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
                .put("filePath", file.getPath())
                .put("jsonData", "{\"k\":\"v\"}")
                .put("mark", "m1");

        // This invalid message must produce no request and no script call; the single-element
        // checks below prove it.
        post("9012", "not json", true);
        post("9012", message.toString(), true);
        // Waits up to 100 × 100 ms, about 10 s, because the upload's script call does not arrive
        // before post returns.
        for (int i = 0; i < 100 && scripts().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The reply comes back encoded: "ok & done" becomes "ok%20%26%20done", with space as %20
        // and & as %26.
        assertEquals(Collections.singletonList("SlotWinner.backULF(\"ok%20%26%20done\",\"m1\")"), scripts());
        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        assertTrue(body.contains("name=\"k\"") && body.contains("\r\n\r\nv\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"shot.png\"") && body.contains("picture-bytes"));
    }
}
