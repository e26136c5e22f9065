/*
 * A single enum constant is the shared logger, and each method passes straight to
 * android.util.Log; an http call is folded into one debug line tagged HttpClient.
 */
package com.evtaria.utils;

import android.util.Log;

import java.net.URL;

/**
 * Writes the library's messages and http calls to the Android log.
 */
public enum Logger {
    INSTANCE;

    public final void error(String tag, String message) {
        Log.e(tag, message);
    }

    public final void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * A null content type or body is left out of the line, and body bytes decode with the platform
     * default charset.
     */
    public final void logHttpCall(String method, URL url, String contentType, byte[] content, int statusCode, String body) {
        Log.d("HttpClient", method + " " + url + (contentType != null ? " [" + contentType + "]" : "")
                + (content != null ? " " + new String(content) : "") + " -> " + statusCode + " " + body);
    }
}
