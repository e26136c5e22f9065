/*
 * Embedded HTTP server on a free local port that answers each request by its path and records it
 * for later assertions.
 */
package com.evtaria.http;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local HTTP server for the tests: /ok answers 200 (/ok/chunked with no length), /choices 300, /missing 404, /broken 500; it keeps what it received. */
final class LocalHttpServer {
    /**
     * Written on the server's thread and read by test threads, hence a copy-on-write list.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LocalHttpServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            // Entries look like "PUT /ok?access_token=fresh&x=1 body"; the query is kept.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Any path starting with /ok gets 200, and any path not listed gets 500.
            int status = path.startsWith("/ok") ? 200 : path.equals("/choices") ? 300 : path.equals("/missing") ? 404 : 500;
            byte[] answer = (status + " for " + body).getBytes("UTF-8");
            // A length of 0 makes the response chunked.
            exchange.sendResponseHeaders(status, path.endsWith("/chunked") ? 0 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    URL url(String path) throws java.net.MalformedURLException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    void stop() {
        server.stop(0);
    }
}
