/*
 * Checks the decisions of RetryHandler.retryRequest for Apache HttpClient. It varies the exception
 * type, the attempt count against MAX_RETRIES, whether the request was already sent, GET against
 * POST, and an aborted request.
 */
package com.landania.firefly.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;

public class RetryHandlerTest {

    private final RetryHandler handler = new RetryHandler();

    /**
     * Puts the request and its sent flag into the context under the standard ExecutionContext
     * keys.
     */
    private static HttpContext context(HttpRequest request, boolean sent) {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(ExecutionContext.HTTP_REQUEST, request);
        context.setAttribute(ExecutionContext.HTTP_REQ_SENT, Boolean.valueOf(sent));
        return context;
    }

    @Test
    public void aLostGetIsSentAgainUpToThreeTimes() {
        // The GET is marked as sent, yet is still expected to be retried.
        HttpContext get = context(new HttpGet("http://localhost/"), true);
        assertTrue(handler.retryRequest(new NoHttpResponseException("x"), 1, get));
        // An attempt count equal to MAX_RETRIES is still retried; one more is refused.
        assertTrue(handler.retryRequest(new IOException("x"), RetryHandler.MAX_RETRIES, get));
        assertFalse(handler.retryRequest(new NoHttpResponseException("x"),
                RetryHandler.MAX_RETRIES + 1, get));
    }

    @Test
    public void unknownHostsTimeoutsAndSslFailuresAreNotRetried() {
        // These requests were not sent, so the exception type alone must decide the refusal.
        HttpContext get = context(new HttpGet("http://localhost/"), false);
        assertFalse(handler.retryRequest(new UnknownHostException("x"), 1, get));
        assertFalse(handler.retryRequest(new SocketTimeoutException("x"), 1, get));
        assertFalse(handler.retryRequest(new SSLException("x"), 1, get));
    }

    @Test
    public void aPostIsRetriedOnlyWhenItsBodyWasNotSent() {
        // A POST whose body was not sent is retried after a SocketException. It is refused after
        // the body was sent, and also refused for a plain IOException even when unsent, unlike the
        // GET case above.
        assertTrue(handler.retryRequest(new SocketException("x"), 1,
                context(new HttpPost("http://localhost/"), false)));
        assertFalse(handler.retryRequest(new NoHttpResponseException("x"), 1,
                context(new HttpPost("http://localhost/"), true)));
        assertFalse(handler.retryRequest(new IOException("x"), 1,
                context(new HttpPost("http://localhost/"), false)));
    }

    @Test
    public void anAbortedRequestIsNotRetried() {
        HttpGet get = new HttpGet("http://localhost/");
        // Aborted before the check, so it is refused even on the first attempt when unsent.
        get.abort();
        assertFalse(handler.retryRequest(new NoHttpResponseException("x"), 1, context(get, false)));
    }
}
