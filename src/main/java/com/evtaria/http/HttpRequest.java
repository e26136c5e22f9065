/*
 * Describes one HTTP call (method, URL, headers, content type, body and a free-form context
 * string) and can turn it into JSON text and back. The factories set headers only for GET and set
 * body and content type only for POST and PUT. toJson writes exactly the keys fromJson reads, and
 * both log errors and return null instead of throwing.
 */
package com.evtaria.http;

import android.text.TextUtils;

import com.evtaria.utils.CommonUtils;
import com.evtaria.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequest {
    /**
     * Null for requests from createPost and createPut; only createGet or fromJson can supply it.
     */
    private final Map<String, String> headers;
    private String method;
    private byte[] body;
    private String contentType;
    private URL url;
    /**
     * No factory sets this; it comes from setContext or from fromJson, and toJson always writes
     * it.
     */
    private String context;

    public static HttpRequest createGet(final URL url, final Map<String, String> headers) {
        return new HttpRequest(url, "GET", null, headers, null);
    }

    public static HttpRequest createPost(final URL url, final String contentType, final byte[] body) {
        return new HttpRequest(url, "POST", contentType, null, body);
    }

    public static HttpRequest createPut(final URL url, final String contentType, final byte[] body) {
        return new HttpRequest(url, "PUT", contentType, null, body);
    }

    /**
     * Private, so instances come only from the factories or fromJson; the map and byte array are
     * stored by reference as passed.
     */
    private HttpRequest(final URL url, final String method, final String contentType, final Map<String, String> headers, final byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
        this.headers = headers;
    }

    public final URL getUrl() {
        return url;
    }

    public final void setUrl(URL url) {
        this.url = url;
    }

    public final String getMethod() {
        return method;
    }

    public final byte[] getBody() {
        return body;
    }

    public final String getContentType() {
        return contentType;
    }

    /**
     * Leaves out "content-type" when empty and "headers" and "content" when null, so fromJson
     * turns those missing keys back into null.
     */
    public static String toJson(HttpRequest request) {
        JSONObject json = new JSONObject();
        String ret = null;
        try {
            json.put("url", request.url);
            json.put("method", request.method);
            if (!TextUtils.isEmpty(request.contentType)) json.put("content-type", request.contentType);
            if (request.headers != null) json.put("headers", new JSONObject(request.headers));
            // This String constructor and getBytes in fromJson both use the platform default
            // charset, so the body bytes round-trip through that charset.
            if (request.body != null) json.put("content", new String(request.body));
            // In org.json, putting a null value removes the key, so a null context is absent from
            // the output and fromJson restores it as null.
            json.put("context", request.context);
            ret = json.toString();
        } catch (JSONException exc) {
            Logger.INSTANCE.error("HttpRequest", "Error serializing request: " + exc.getMessage());
        }
        return ret;
    }

    /**
     * "url" and "method" are required, and a missing one throws JSONException. A malformed URL
     * throws MalformedURLException, and either case is logged and makes this return null.
     */
    public static HttpRequest fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String urlStr = obj.getString("url");
            String method = obj.getString("method");
            String contentType = obj.has("content-type") ? obj.optString("content-type") : null;
            String bodyStr = obj.has("content") ? obj.optString("content") : null;
            String context = obj.has("context") ? obj.optString("context") : null;
            Map<String, String> headers = obj.has("headers") ? CommonUtils.toMap(obj.optJSONObject("headers")) : null;

            byte[] body = bodyStr != null ? bodyStr.getBytes() : null;

            HttpRequest ret = new HttpRequest(new URL(urlStr), method, contentType, headers, body);
            // Set after construction because the constructor takes no context parameter.
            ret.context = context;
            return ret;

        } catch (JSONException exc) {
            Logger.INSTANCE.error("HttpRequest", "Error parsing request: " + exc.getMessage());
        } catch (MalformedURLException exc) {
            Logger.INSTANCE.error("HttpRequest", "Error parsing request: " + exc.getMessage());
        }
        return null;
    }

    public final void setContext(String context) {
        this.context = context;
    }

    public final String getContext() {
        return context;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }
}
