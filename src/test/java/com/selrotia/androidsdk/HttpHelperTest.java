/*
 * Runs HttpHelper.postJsonSync against a local HTTP server on a free loopback port. The server's
 * one handler records each request body and tracker header, then replies with the status and body
 * set through answer. Before each test, setUp resets the SDK singletons and starts the SDK with
 * tracker-1. After each test, tearDown resets them again and stops the server. post runs the
 * blocking call on a worker thread while the test thread turns the main looper.
 */
package com.selrotia.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * HttpHelper's answer per status of the events endpoint: 2xx delivered, 4xx retries only the
 * events the server did not list in "errors" once; 429, 5xx, an interrupt and no answer keep the
 * batch for a later flush.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {

    private HttpServer server;
    private String endpoint;
    /**
     * status and reply are volatile because the handler reads them on the server's thread after
     * answer sets them on the test thread.
     */
    private volatile int status;
    private volatile String reply;
    /**
     * Copy-on-write lists let the handler thread add entries while the test thread reads them.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> trackerIds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestState.reset();
        // Port 0 lets the system pick a free port, which is read back below to build endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/selrotia/events", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            trackerIds.add(exchange.getRequestHeaders().getFirst("Selrotia-Tracker-Id"));
            byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/selrotia/events";
        // The SDK has to be started before HttpHelper is used. The tracker id given here is the
        // one the first test expects in the request header.
        Selrotia.start(RuntimeEnvironment.getApplication(), "tracker-1", "app-1", "sender-1",
                new SelrotiaConfig(SelrotiaEnvironment.PRODUCTION, true, 3600, true));
    }

    @After
    public void tearDown() throws Exception {
        SdkTestState.reset();
        server.stop(0);
    }

    @Test
    public void successIsDeliveredWithTheTrackerId() throws Exception {
        answer(200, "{}");
        assertTrue(post(events(2)));
        assertEquals(1, bodies.size());
        // The body must be the array's JSON text exactly as events produced it.
        assertEquals(events(2).toString(), bodies.get(0));
        assertEquals("tracker-1", trackerIds.get(0));
    }

    @Test
    public void clientErrorRetriesOnlyEventsNotListedInErrorsOnce() throws Exception {
        // The errors list names event index 1. Of events 0, 1 and 2, only 0 and 2 are resent.
        // Exactly two bodies show a single retry, and post still reports true.
        answer(400, "{\"errors\":[{\"event\":1}]}");
        assertTrue(post(events(3)));
        assertEquals(2, bodies.size());
        JSONArray retried = new JSONArray(bodies.get(1));
        assertEquals(2, retried.length());
        assertEquals(0, retried.getJSONObject(0).getInt("n"));
        assertEquals(2, retried.getJSONObject(1).getInt("n"));
    }

    @Test
    public void serverErrorKeepsTheBatch() throws Exception {
        answer(503, "{}");
        // false means the batch is kept. A single recorded body shows there was no retry.
        assertFalse(post(events(2)));
        assertEquals(1, bodies.size());
    }

    @Test
    public void throttlingInterruptAndNoResponseKeepTheBatch() throws Exception {
        answer(429, "{}");
        assertFalse(post(events(2)));
        HttpHelper helper = HttpHelper.getInstance(RuntimeEnvironment.getApplication());
        // The task runs on this very thread with its interrupt flag already set, so nothing turns
        // the looper while postJsonSync runs; the test expects false.
        FutureTask<Boolean> interrupted = new FutureTask<>(() -> {
            Thread.currentThread().interrupt();
            return helper.postJsonSync(events(2), endpoint, true);
        });
        interrupted.run();
        assertFalse(interrupted.get());
        // With the server stopped, the request gets no answer at all, the last case that must keep
        // the batch.
        server.stop(0);
        assertFalse(post(events(2)));
    }

    private void answer(int status, String reply) {
        this.status = status;
        this.reply = reply;
    }

    /**
     * Each event is an object whose n is its index; for example, events(2) is [{"n":0},{"n":1}].
     */
    private static JSONArray events(int count) throws Exception {
        JSONArray events = new JSONArray();
        for (int i = 0; i < count; i++) {
            events.put(new JSONObject().put("n", i));
        }
        return events;
    }

    /**
     * postJsonSync blocks its caller while Volley delivers the answer on the main looper, so it
     * runs on a worker thread while this thread lets the looper run.
     */
    private boolean post(JSONArray events) throws Exception {
        HttpHelper helper = HttpHelper.getInstance(RuntimeEnvironment.getApplication());
        FutureTask<Boolean> task = new FutureTask<>(() -> helper.postJsonSync(events, endpoint, true));
        new Thread(task).start();
        // The loop keeps the main looper turning until the worker's call returns. task.get then
        // rethrows anything the call threw.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }
}
