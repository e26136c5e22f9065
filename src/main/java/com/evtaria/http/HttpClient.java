/*
 * Sends GET, PUT and POST requests over HttpURLConnection and wraps the status code and UTF-8 body
 * text in an HttpResponse. One shared instance, built when the class loads, serves all callers.
 * GET and PUT go through execute, while POST has its own chunked path; both use openConnection for
 * headers, timeouts and method, and readStream to drain the reply. Each call is logged and
 * disconnected in a finally block, on success or failure.
 */
package com.evtaria.http;

import android.text.TextUtils;

import com.evtaria.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

/**
 * Simple and naive singleton class.
 */
public final class HttpClient {
    private static HttpClient instance;

    static {
        // The field is assigned only here and is private, so getInstance never returns null and
        // needs no locking.
        instance = new HttpClient();
    }

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public final HttpResponse get(URL url, Map<String, String> headers) throws IOException {
        return execute(url, "GET", null, headers, null);
    }

    public final HttpResponse put(URL url, String contentType, Map<String, String> headers, byte[] content) throws IOException {
        return execute(url, "PUT", contentType, headers, content);
    }

    /**
     * A null or empty contentType sends no Content-Type header, and null content sends no body. An
     * IOException inside the try reads the error stream instead and still returns a response, with
     * status -1 if it came before getResponseCode.
     */
    private HttpResponse execute(URL url, String method, String contentType, Map<String, String> headers, byte[] content) throws IOException {
        HttpURLConnection connection = openConnection(url, method, headers);
        int statusCode = -1;
        String body = null;

        connection.setDoInput(true);
        try {
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (content != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(content);
            }
            connection.connect();
            statusCode = connection.getResponseCode();
            body = readStream(connection.getInputStream());
            return new HttpResponse(statusCode, body);

        } catch (IOException exc) {
            // getErrorStream can return null, which readStream turns into an empty body.
            body = readStream(connection.getErrorStream());
            return new HttpResponse(statusCode, body);
        } finally {
            // Runs on every path, so each attempt is logged with the status and body reached, such
            // as -1 when no response arrived.
            Logger.INSTANCE.logHttpCall(method, url, contentType, content, statusCode, body);
            connection.disconnect();
        }

    }

    /**
     * Always sends a body and Content-Type, streamed in chunks of the default size (argument 0).
     * Only a reported content length of exactly 0 skips reading and leaves body null; an unknown
     * length of -1 is still read.
     */
    public final HttpResponse post(URL url, String contentType, Map<String, String> headers, byte[] content)
            throws IOException {
        HttpURLConnection connection = openConnection(url, "POST", headers);
        int statusCode = -1;
        String body = null;

        try {
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(content);
            out.flush();
            statusCode = connection.getResponseCode();
            if (connection.getContentLength() != 0) {
                body = readStream(connection.getInputStream());
            }

            return new HttpResponse(statusCode, body);

        } catch (IOException exc) {
            body = readStream(connection.getErrorStream());
            return new HttpResponse(statusCode, body);

        } finally {
            Logger.INSTANCE.logHttpCall("POST", url, contentType, content, statusCode, body);
            connection.disconnect();
        }
    }

    /**
     * A null stream yields an empty string rather than null.
     */
    private static String readStream(InputStream stream) throws IOException {
        if (stream == null) return "";
        Reader reader = new InputStreamReader(stream, "UTF-8");

        char[] buffer = new char[8192];
        StringWriter writer = new StringWriter();
        int n = 0;
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }

    /**
     * An invalid method only logs the ProtocolException, and the connection keeps
     * HttpURLConnection's default method, GET.
     */
    private static HttpURLConnection openConnection(URL url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException exc) {
            Logger.INSTANCE.error("HttpClient", "Protocol Exception: " + exc.getMessage());
        }
        return connection;
    }
}
