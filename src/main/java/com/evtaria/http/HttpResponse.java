/*
 * Holds a status code and body text; the package-private constructor means only this package
 * creates instances.
 */
package com.evtaria.http;

public final class HttpResponse {
    private int statusCode;
    private String body;

    HttpResponse(final int statusCode, final String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getBody() {
        return body;
    }
}
