package com.landania.firefly.network;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Decides whether a failed request is sent again: at most MAX_RETRIES times, never after an
 * unknown host, a timeout or an SSL failure, never for an aborted request, and a request that was
 * already sent only when it carries no body (sending a body twice could repeat a transaction).
 */
class RetryHandler implements HttpRequestRetryHandler {

    static final int MAX_RETRIES = 3;

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount is 1 at the first failure, so a request gets up to MAX_RETRIES retries,
        // four attempts in all.
        if (executionCount > MAX_RETRIES) {
            return false;
        }
        // InterruptedIOException also covers socket timeouts.
        if (exception instanceof UnknownHostException || exception instanceof InterruptedIOException
                || exception instanceof SSLException) {
            return false;
        }
        // May be null, and null fails both instanceof checks below.
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        if (request instanceof HttpUriRequest && ((HttpUriRequest) request).isAborted()) {
            return false;
        }
        // The connection dropped; retry unless a body may already have reached the server.
        if (exception instanceof NoHttpResponseException || exception instanceof SocketException) {
            // A missing flag counts as not sent.
            Boolean sent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
            boolean bodySent = sent != null && sent.booleanValue()
                    && request instanceof HttpEntityEnclosingRequest;
            return !bodySent;
        }
        // Any other IO error retries only requests without a body.
        return !(request instanceof HttpEntityEnclosingRequest);
    }
}
