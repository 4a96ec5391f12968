/*
 * Tests the game activity's HTTP request calls for service 80 against a JDK HttpServer on a
 * loopback port the system picks. setUp starts that server with a /file context that answers
 * "hello" and an /echo context that reflects what it received, then starts the activity and
 * initialises service 80. Each test creates a request with createRequestHttps and waits in
 * KRTestGame.awaitRequest, which runs the main looper until the status leaves 1. It then reads the
 * status, code, headers and body that the game kept for that request id. tearDown stops the server
 * after every test.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KRHttpsTest {
    private HttpServer server;
    private String base;
    private KRGameActivity game;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> reply(ex, "hello".getBytes(StandardCharsets.UTF_8)));
        // Sends back the method, the X- headers, every Content-Type (joined) and the body it got.
        server.createContext("/echo", ex -> {
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (h.getKey().startsWith("X-")) {
                    // The game's responses expose only the headers the server sent back, so
                    // copying each X- request header into the reply is how the tests see which
                    // header lines the game sent.
                    ex.getResponseHeaders().put(h.getKey(), h.getValue());
                }
            }
            ex.getResponseHeaders().add("X-Method", ex.getRequestMethod());
            // Any repeated Content-Type header would show up joined with commas here, for example
            // "application/json,application/json", which the POST test rejects.
            ex.getResponseHeaders().add("X-Types", String.join(",", ex.getRequestHeaders().get("Content-Type")));
            reply(ex, ex.getRequestBody().readAllBytes());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        game = KRTestGame.start();
        // Every request call below passes service id 80, so initialising that service must succeed
        // first.
        assertTrue(game.initService(80));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().add("X-Srv", "s1");
        // The length given here becomes the Content-Length; in the JDK server a length of 0, as in
        // the /slow reply, means a chunked body.
        ex.sendResponseHeaders(200, body.length);
        // Closing the response stream ends the exchange, which lets the client finish reading.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // The JDK server changes header-name case: compare headers in lower case.
    private String headers(int id) {
        // The assertions look for lines of the form "name:value\n", which is the shape this string
        // takes, with no space after the colon.
        return game.getHttpsResponseHeaders(80, id).toLowerCase();
    }

    @Test
    public void getGivesTheServersCodeHeaderAndBody() {
        // An empty header string and a null body make a plain GET.
        int id = game.createRequestHttps(80, base + "/file", "GET", "", null);

        assertEquals(0, KRTestGame.awaitRequest(game, id));
        assertEquals(200, game.getHttpsResponseCode(80, id));
        assertTrue(headers(id).contains("x-srv:s1\n"));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), game.getHttpsResponseData(80, id));
        game.deleteHttpsResponse(80, id);
        // After deleteHttpsResponse the code reads -1, meaning nothing is kept any longer for that
        // id.
        assertEquals(-1, game.getHttpsResponseCode(80, id));
    }

    @Test
    public void postSendsTheHeaderLinesAndBodyWithTheGamesContentTypeOnce() {
        // The header lines are separated by "\n". "X-One: a:b" checks that a value holding a colon
        // arrives whole. The "é" in the body checks that the body is sent as UTF-8 bytes.
        int id = game.createRequestHttps(80, base + "/echo", "POST", "X-One: a:b\ncontent-type: application/json\nX-Two:2", "{\"k\":\"é\"}");

        assertEquals(0, KRTestGame.awaitRequest(game, id));
        String h = headers(id);
        assertTrue(h, h.contains("x-method:post\n") && h.contains("x-one:a:b\n") && h.contains("x-two:2\n"));
        // Only a single "application/json" is accepted, so the game's own content-type line has to
        // be sent once and not next to another one.
        assertTrue(h, h.contains("x-types:application/json\n"));
        assertArrayEquals("{\"k\":\"é\"}".getBytes(StandardCharsets.UTF_8), game.getHttpsResponseData(80, id));
    }

    @Test
    public void anHttpErrorOrARefusedConnectionEndsWithItsStatusAndAMessage() throws IOException {
        // No context matches /missing, so the JDK server answers 404.
        int missing = game.createRequestHttps(80, base + "/missing", "GET", "", null);
        int port;
        // Binding to port 0 and closing the socket at once gives a port that nothing listens on,
        // so the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        int refused = game.createRequestHttps(80, "http://127.0.0.1:" + port + "/", "GET", "", null);

        assertEquals(404, KRTestGame.awaitRequest(game, missing));
        assertTrue(game.getRequestErrorMessage(missing).startsWith("statusCode:404 "));
        assertEquals(-1, game.getHttpsResponseCode(80, missing));
        // A refused connection ends with status 60 and a message starting "statusCode:60 ".
        assertEquals(60, KRTestGame.awaitRequest(game, refused));
        assertTrue(game.getRequestErrorMessage(refused).startsWith("statusCode:60 "));
    }

    @Test
    public void aRequestInFlightWhenTheActivityStopsEndsWithStatus60() throws InterruptedException {
        // arrived proves that the server holds the request, and answer keeps the reply back until
        // the activity has stopped.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow", ex -> {
            arrived.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply(ex, new byte[0]);
        });
        // This uses its own controller, unlike KRTestGame.start, so that the test can drive pause
        // and stop itself.
        ActivityController<KRGameActivity> controller = Robolectric.buildActivity(KRGameActivity.class).setup();
        KRGameActivity stopping = controller.get();
        assertTrue(stopping.initService(80));
        int id = stopping.createRequestHttps(80, base + "/slow", "GET", "", null);
        assertTrue(arrived.await(5, TimeUnit.SECONDS));

        controller.pause().stop();
        answer.countDown();

        assertEquals(60, KRTestGame.awaitRequest(stopping, id));
    }
}
