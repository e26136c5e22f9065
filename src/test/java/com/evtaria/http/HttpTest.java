/*
 * Robolectric tests of HttpClient, the JSON form of HttpRequest and FormData against a fresh
 * LocalHttpServer per test, which echoes the request body after the status.
 */
package com.evtaria.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private LocalHttpServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps the received indexes starting at 0.
        server = new LocalHttpServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void getPostAndPutGiveTheStatusAndTheBody() throws Exception {
        HttpClient client = HttpClient.getInstance();
        HttpResponse got = client.get(server.url("/ok"), Collections.singletonMap("X-Test", "1"));
        assertEquals(200, got.getStatusCode());
        // A GET has no body, so the echo ends after "for ".
        assertEquals("200 for ", got.getBody());

        HttpResponse posted = client.post(server.url("/ok"), "text/plain", null, "hello".getBytes());
        assertEquals(200, posted.getStatusCode());
        assertEquals("200 for hello", posted.getBody());
        // Index 1 because the GET above was the first request received.
        assertEquals("POST /ok hello", server.received.get(1));

        HttpResponse put = client.put(server.url("/ok"), "text/plain", null, "data".getBytes());
        assertEquals(200, put.getStatusCode());
        assertEquals("PUT /ok data", server.received.get(2));

        // This path answers without a length, checking that a chunked body is read too.
        HttpResponse chunked = client.post(server.url("/ok/chunked"), "text/plain", null, "hi".getBytes());
        assertEquals("200 for hi", chunked.getBody());
    }

    @Test
    public void errorsGiveTheErrorBody() throws Exception {
        // Error statuses still yield the body the server sent.
        HttpResponse missing = HttpClient.getInstance().get(server.url("/missing"), null);
        assertEquals(404, missing.getStatusCode());
        assertEquals("404 for ", missing.getBody());

        HttpResponse broken = HttpClient.getInstance().post(server.url("/broken"), "text/plain", null, "x".getBytes());
        assertEquals(500, broken.getStatusCode());
        assertEquals("500 for x", broken.getBody());
    }

    @Test
    public void requestsGoToJsonAndBack() throws Exception {
        // A round trip through toJson() and fromJson() must keep url, method, content type, body
        // bytes and context.
        HttpRequest request = HttpRequest.createPost(server.url("/ok?a=1"), "application/json", "{\"k\":2}".getBytes());
        request.setContext("ctx");
        HttpRequest back = HttpRequest.fromJson(HttpRequest.toJson(request));
        assertEquals(request.getUrl(), back.getUrl());
        assertEquals("POST", back.getMethod());
        assertEquals("application/json", back.getContentType());
        assertArrayEquals("{\"k\":2}".getBytes(), back.getBody());
        assertEquals("ctx", back.getContext());

        // A GET keeps its headers and comes back with no body or content type.
        HttpRequest get = HttpRequest.fromJson(HttpRequest.toJson(HttpRequest.createGet(server.url("/ok"), Collections.singletonMap("H", "v"))));
        assertEquals(Collections.singletonMap("H", "v"), get.getHeaders());
        assertNull(get.getBody());
        assertNull(get.getContentType());
    }

    @Test
    public void badJsonGivesNullAndIsLogged() {
        assertNull(HttpRequest.fromJson("{not json"));
        // A url without a scheme counts as bad input too; each failure leaves one log under the
        // HttpRequest tag, two in all.
        assertNull(HttpRequest.fromJson("{\"url\": \"nowhere\", \"method\": \"GET\"}"));
        assertEquals(2, ShadowLog.getLogsForTag("HttpRequest").size());
    }

    @Test
    public void formDataIsUrlEncoded() throws Exception {
        // A null value yields the bare key, the space becomes + and the Cyrillic letters
        // percent-encoded UTF-8; either order of the pairs is accepted.
        FormData form = new FormData().add("name", "Вася Пупкин").add("flag", null);
        String encoded = new String(form.toBytes(), "UTF-8");
        assertTrue(encoded.equals("name=%D0%92%D0%B0%D1%81%D1%8F+%D0%9F%D1%83%D0%BF%D0%BA%D0%B8%D0%BD&flag")
                || encoded.equals("flag&name=%D0%92%D0%B0%D1%81%D1%8F+%D0%9F%D1%83%D0%BF%D0%BA%D0%B8%D0%BD"));
    }
}
