/*
 * Stores HTTP requests through the PGLogger base class and later replays them through HttpClient.
 * logRequest turns a URL string and method into an HttpRequest, adds it and saves it, while start
 * loads stored requests and schedules processing. processPending takes a batch with its file,
 * swaps the current access token into each URL, sends each request, broadcasts successful
 * responses that carry a context, and re-queues failures. The UserSession given to setAccount
 * supplies that token and decides when logRequest asks for immediate processing.
 */
package com.evtaria.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtaria.event.PGLogger;
import com.evtaria.user.UserSession;
import com.evtaria.utils.CommonUtils;
import com.evtaria.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PersistentHttpLogger extends PGLogger {
    private final UrlResolver urlResolver;
    /**
     * Group 1 captures the ? or & before the parameter so the replacement can keep it; the match
     * stops at the next &.
     */
    private Pattern accessTokenPattern = Pattern.compile("([?&])access_token=([^&])+");
    /**
     * Null until setAccount is called; while null, logRequest never calls processNow and
     * processPending returns early for any non-empty batch.
     */
    private UserSession account;

    public PersistentHttpLogger(Context context, UrlResolver urlResolver) {
        super(context);
        this.urlResolver = urlResolver;
        initialize();
    }

    /**
     * Builds an http persistent request and adds it to the logger
     */
    public final void log(String url, String method, String contentType, byte[] body) {
        logRequest(url, method, contentType, body, null);
    }

    /**
     * Builds an http persistent request and adds it to the logger
     * @param context opaque object that can be picked up after the response is returned
     */
    public final void logRequest(String urlStr, String method, String contentType, byte[] body, String context) {

        // A malformed URL from the resolver or an unsupported method only logs an error, and
        // nothing is stored.
        try {
            URL url = urlResolver.resolve(urlStr);
            HttpRequest request;

            if ("POST".equals(method)) {
                request = HttpRequest.createPost(url, contentType, body);

            } else if ("PUT".equals(method)) {
                request = HttpRequest.createPut(url, contentType, body);

            }  else if ("GET".equals(method)) {
                request = HttpRequest.createGet(url, null);

            } else {
                Logger.INSTANCE.error("PersistentHttpLogger", "Unknown http method: " + method);
                return;
            }
            // The request is added and saved before any immediate processing is requested.
            request.setContext(context);
            add(request);
            save();

            // Immediate processing happens only when an account is set but its user id is empty;
            // otherwise the request is just left queued.
            if (account != null && TextUtils.isEmpty(account.getUserId())) {
                processNow();
            }
        } catch (MalformedURLException exc) {
            Logger.INSTANCE.error("PersistentHttpLogger", "Error building request: " + exc.getMessage());
        }
    }

    @Override
    protected final boolean isPersistent() {
        return true;
    }

    @Override
    protected final String getTag() {
        return "PersistentHttpLogger";
    }

    @Override
    protected final String getStorageName() {
        return "pg_http_logger";
    }

    /**
     * The base logger is given one attempt, a 30-second retry delay and a 60-second maximum delay.
     */
    @Override
    protected final int getMaxAttempts() {
        return 1;
    }

    @Override
    protected final long getRetryDelayMillis() {
        return 30 * 1000L;
    }

    @Override
    protected final long getMaxDelayMillis() {
        return 60 * 1000L;
    }

    @Override
    public final void setAccount(UserSession account) {
        this.account = account;
    }

    @Override
    protected final String serialize(Object object) {
        return HttpRequest.toJson((HttpRequest) object);
    }

    @Override
    protected final Object deserialize(String json) {
        return HttpRequest.fromJson(json);
    }

    @Override
    public final void start() {
        loadPending();
        scheduleProcessing();
    }

    @Override
    protected final void processPending(List requests, File f) {
        String token = account != null ? account.getAccessToken() : null;
        // An empty batch passes this check even without a token and then reaches the file deletion
        // below, since no errors are collected.
        if (!requests.isEmpty() && TextUtils.isEmpty(token)) {
            Logger.INSTANCE.debug("PersistentHttpLogger", "Access token temporary not available to process http requests");
            return;
        }

        // For example ?a=1&access_token=old&b=2 becomes ?a=1&access_token=NEW&b=2, with NEW the
        // current token; only the first match in each URL is replaced.
        String tokenReplacement = "$1access_token=" + token;
        List<HttpRequest> errors = new ArrayList<>();

        for (Object pendingObject : requests) {
            HttpRequest request = (HttpRequest) pendingObject;
            URL url = request.getUrl();

            Matcher matcher = accessTokenPattern.matcher(url.toString());
            if (matcher.find()) {
                String updatedUrl = matcher.replaceFirst(tokenReplacement);
                try {
                    // If the rebuilt URL is malformed the request keeps its old URL and is still
                    // sent.
                    request.setUrl(new URL(updatedUrl));
                } catch (MalformedURLException e) {
                    Logger.INSTANCE.error("PersistentHttpLogger", "Error refreshing token in url: " + e.getMessage());
                }
            }

            try {
                HttpClient client = HttpClient.getInstance();
                HttpResponse response = null;

                // Any method string other than POST or PUT is sent as a GET.
                if ("POST".equals(request.getMethod())) {
                    response = client.post(request.getUrl(), request.getContentType(), request.getHeaders(), request.getBody());

                } else if ("PUT".equals(request.getMethod())) {
                    response = client.put(request.getUrl(), request.getContentType(), request.getHeaders(), request.getBody());

                } else {
                    response = client.get(request.getUrl(), request.getHeaders());
                }

                Logger.INSTANCE.debug("PersistentHttpLogger", "Processing request " + toLogString(request));
                // Every status outside 200 to 299 puts the request in errors, including -1 from a
                // connection that failed inside HttpClient; the inner branch only changes the log
                // message.
                if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
                    if ((response.getStatusCode() >= 300 && response.getStatusCode() < 400) || response.getStatusCode() >= 500) {
                        // 3xx and 5xx errors should retry
                        errors.add(request);
                        Logger.INSTANCE.debug("PersistentHttpLogger", "Request error: " + toLogString(request));
                    } else {
                        errors.add(request);
                        Logger.INSTANCE.debug("PersistentHttpLogger", "Unknown error code. Marking as error: " + response.getStatusCode() + toLogString(request));
                    }

                } else {
                    Logger.INSTANCE.debug("PersistentHttpLogger", "Request success: " + toLogString(request));
                    // Only successful requests with a non-empty context produce a broadcast.
                    if (!TextUtils.isEmpty(request.getContext())) {
                        sendNotificationToContext(request.getContext(), response.getBody());
                    }
                }
            } catch (IOException exc) {
                // An IOException that escapes HttpClient counts as a failure, the same as a bad
                // status.
                errors.add(request);
            }
        }

        // Drop the processed file and re-queue the failed requests
        if (errors.isEmpty()) {
            // With no failures the whole batch is done and its file is removed.
            deleteFile(f);
        } else if (errors.size() < requests.size()) {
            // With some failures, for example 1 of 3, the file is removed and only the failed
            // request is added and saved again. When every request fails, nothing is deleted or
            // re-added, so the file and its batch stay as they were.
            deleteFile(f);
            for (HttpRequest failed : errors) {
                add(failed);
            }
            save();
        }
    }

    /**
     * Broadcasts the response body to receivers of the request's context
     */
    private void sendNotificationToContext(String requestContext, String responseBody) {
        Logger.INSTANCE.debug("PersistentHttpLogger", "sendNotificationToContext: " + requestContext);
        // context is the Context passed up to PGLogger in the constructor. Receivers can match the
        // original request by the context extra and read the response text from extra_body.
        Intent intent = new Intent(CommonUtils.buildAction(context, "HTTP_REQUEST_SUCCEED"));
        intent.putExtra("context", requestContext);
        intent.putExtra("extra_body", responseBody);
        context.sendBroadcast(intent);
    }

    /**
     * Serialized request with the access token value masked
     */
    private static String toLogString(HttpRequest request) {
        // The mask also stops at a double quote because the URL sits inside a JSON string, so
        // access_token=abc" becomes access_token=***". A null JSON gives a null log string.
        String json = HttpRequest.toJson(request);
        return json == null ? null : json.replaceAll("([?&])access_token=[^&\"]+", "$1access_token=***");
    }
}
