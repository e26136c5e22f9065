/*
 * Robolectric tests of PersistentHttpLogger against LocalHttpServer: they read the batch files the
 * logger leaves in its folder and what the server received, covering sending with the session's
 * token, keeping failed requests for a later instance, holding everything while there is no token,
 * rejecting unknown methods, and rewriting a batch so only its failed requests stay.
 */
package com.evtaria.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evtaria.user.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PersistentHttpLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalHttpServer server;
    private File storage;

    @Before
    public void startServer() throws Exception {
        server = new LocalHttpServer();
        // The folder the logger is expected to save its batches in.
        storage = new File(app.getFilesDir(), "pg_http_logger");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PersistentHttpLogger logger() {
        // Absolute URLs pass through, so a closed port can be reached; plain paths go to the local
        // server.
        return new PersistentHttpLogger(app, path -> path.startsWith("http") ? new java.net.URL(path) : server.url(path));
    }

    private static UserSession session(String userId, String token) {
        return new UserSession() {
            public String getUserId() {
                return userId;
            }

            public String getAccessToken() {
                return token;
            }
        };
    }

    private List<String> batches() throws Exception {
        File[] files = storage.listFiles();
        String[] lines = new String[files == null ? 0 : files.length];
        // Each file's content, trimmed; sorting makes the result independent of the order
        // listFiles() gives.
        for (int i = 0; i < lines.length; i++) lines[i] = new String(Files.readAllBytes(files[i].toPath())).trim();
        Arrays.sort(lines);
        return Arrays.asList(lines);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5 seconds (250 × 20 ms) and does not fail on timeout; the assertions
        // that follow do.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        Thread.sleep(200); // what processing does after the condition
    }

    @Test
    public void aRequestIsSavedThenSentWithTheCurrentTokenDroppedAndBroadcast() throws Exception {
        PersistentHttpLogger logger = logger();
        logger.logRequest("/ok?access_token=old&x=1", "PUT", "text/plain", "body".getBytes(), null);
        // With no account set yet, the request is only saved, old token included.
        assertEquals(1, batches().size());
        assertTrue(batches().get(0).contains("access_token=old"));

        // After an account with a token is set, the next logged request is expected to send both.
        logger.setAccount(session("", "fresh"));
        logger.logRequest("/ok?access_token=old", "POST", "text/plain", "second".getBytes(), "ctx-1");
        waitFor(() -> server.received.size() == 2);
        // The old token is replaced by the session's and the other parameter kept.
        assertEquals("PUT /ok?access_token=fresh&x=1 body", server.received.get(0));
        assertEquals(0, batches().size());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(app.getPackageName() + ".HTTP_REQUEST_SUCCEED", broadcast.getAction());
        assertEquals("ctx-1", broadcast.getStringExtra("context"));
        assertEquals("200 for second", broadcast.getStringExtra("extra_body"));
        // Only the second request, the one with a context, is expected to be broadcast.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void failedRequestsAreKeptForALaterRun() throws Exception {
        PersistentHttpLogger logger = logger();
        // Port 1 refuses the connection, so this request never reaches the server; the 300, 404
        // and 500 answers count as failures too.
        logger.logRequest("http://127.0.0.1:1/closed", "GET", null, null, null);
        for (String path : new String[]{"/choices", "/missing", "/broken"}) logger.logRequest(path, "PUT", "text/plain", null, null);
        logger.setAccount(session("", "t"));
        logger.logRequest("/ok", "GET", null, null, null);
        waitFor(() -> server.received.size() == 4);
        // Four received: the three failing paths and /ok; four files remain, one per failed
        // request.
        assertEquals(4, batches().size());

        PersistentHttpLogger later = logger();
        later.setAccount(session("user", "t"));
        later.start();
        // The new instance loads the four files and resends the three reachable ones, which fail
        // again and stay.
        waitFor(() -> server.received.size() == 7);
        assertEquals(7, server.received.size());
        assertEquals(4, batches().size());
    }

    @Test
    public void withNoTokenNothingIsSentUntilANewInstanceStartsWithOne() throws Exception {
        PersistentHttpLogger logger = logger();
        logger.setAccount(session("", null));
        logger.logRequest("/ok", "GET", null, null, null);
        // A condition that never holds waits the full time, giving processing every chance to
        // send.
        waitFor(() -> false);
        assertEquals(0, server.received.size());
        assertEquals(1, batches().size());

        PersistentHttpLogger later = logger();
        later.setAccount(session("user", "t"));
        // A later instance with a token sends the saved request and removes its file.
        later.start();
        waitFor(() -> server.received.size() == 1);
        assertEquals("GET /ok ", server.received.get(0));
        assertEquals(0, batches().size());
    }

    @Test
    public void anUnknownMethodIsLoggedAndNotQueued() throws Exception {
        logger().logRequest("/ok", "DELETE", null, null, null);
        assertEquals(0, batches().size());
        // Rejected before saving, with a log under the logger's tag.
        assertTrue(ShadowLog.getLogsForTag("PersistentHttpLogger").get(0).msg.contains("Unknown http method: DELETE"));
    }

    /**
     * Writes one file as an earlier instance would, one request's JSON per line.
     */
    private void writeBatch(String... paths) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String path : paths) lines.append(HttpRequest.toJson(HttpRequest.createGet(server.url(path), null))).append('\n');
        storage.mkdirs();
        Files.write(new File(storage, "0-earlier.batch").toPath(), lines.toString().getBytes());
    }

    @Test
    public void onlyTheFailedRequestsOfABatchAreQueuedAgainOnce() throws Exception {
        writeBatch("/broken", "/ok");
        PersistentHttpLogger logger = logger();
        logger.setAccount(session("user", "t"));
        logger.start();
        waitFor(() -> server.received.size() == 2);
        assertEquals(2, server.received.size()); // the queued one waits for the backoff
        // The batch is rewritten with only the /broken line.
        assertEquals(1, batches().size());
        assertEquals(HttpRequest.toJson(HttpRequest.createGet(server.url("/broken"), null)), batches().get(0));
    }

    @Test
    public void aBatchWhoseRequestsAllFailIsKeptWhole() throws Exception {
        writeBatch("/broken", "/missing");
        PersistentHttpLogger logger = logger();
        logger.setAccount(session("user", "t"));
        logger.start();
        waitFor(() -> server.received.size() == 2);
        assertEquals(1, batches().size());
        // Both lines stay when every request in the batch fails.
        assertEquals(2, batches().get(0).split("\n").length);
    }
}
