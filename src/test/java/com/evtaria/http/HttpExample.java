/*
 * Runnable example rather than a check: it asserts nothing and prints what the local server
 * returned and received.
 */
package com.evtaria.http;

import com.evtaria.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example: a form posted with HttpClient, then a request queued by PersistentHttpLogger and sent with the session's token. */
@RunWith(RobolectricTestRunner.class)
public class HttpExample {
    @Test
    public void run() throws Exception {
        LocalHttpServer server = new LocalHttpServer();
        FormData form = new FormData().add("song", "kukushka");
        HttpResponse response = HttpClient.getInstance().post(server.url("/ok"), "application/x-www-form-urlencoded", null, form.toBytes());
        System.out.println("posted the form: " + response.getStatusCode() + " " + response.getBody());

        // server::url serves as the UrlResolver, so relative paths go to the local server.
        PersistentHttpLogger logger = new PersistentHttpLogger(RuntimeEnvironment.getApplication(), server::url);
        logger.setAccount(new UserSession() {
            public String getUserId() {
                return "player-1";
            }

            public String getAccessToken() {
                return "token-42";
            }
        });
        // The access_token in the path is expected to give way to the session's token when sent.
        logger.logRequest("/ok?access_token=none", "PUT", "text/plain", null, "score");
        logger.start();
        // Waits up to about 2 seconds (100 × 20 ms) for both the form post and the logged request.
        for (int i = 0; i < 100 && server.received.size() < 2; i++) Thread.sleep(20);
        System.out.println("the server received: " + server.received);
        server.stop();
    }
}
