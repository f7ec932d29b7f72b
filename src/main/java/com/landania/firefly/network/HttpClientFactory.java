/*
 * Builds and caches one shared Apache HttpClient with plain HTTP on port 80, HTTPS on SSL_PORT, 30
 * second timeouts, the system proxy when one is set, and a retry handler. Each connection request
 * on its manager starts a single background reaper thread if none is running. That thread
 * periodically closes expired and idle pooled connections and exits once the pool is empty.
 * clean() drops the cached client, so the next makeHttpClient call builds a new one.
 */
package com.landania.firefly.network;

import android.net.Proxy;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Provides HTTP and HTTPS connectivity via the Apache HttpClient API.
 */
public class HttpClientFactory {

    private static HttpClient client;
    public static final int SSL_PORT = 8200;
    static HttpRequestRetryHandler retryHandler = new RetryHandler();

    private HttpClientFactory() {}

    /**
     * Only the reference is dropped; the old client's connection manager and any running reaper
     * are left as they are.
     */
    public static void clean() {
        client = null;
    }

    public static HttpClient makeHttpClient() {
        // Later calls return the cached client, so the settings below apply only to the first
        // build after startup or after clean().
        if (null != client) return client;

        HttpParams params = new BasicHttpParams();

        // set max connection per route
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteLimit());
        // set max connection to 20
        ConnManagerParams.setMaxTotalConnections(params, 20);

        try {
            KeyStore localTrustStore =
                KeyStore.getInstance(KeyStore.getDefaultType());
            localTrustStore.load(null, null);
            // Register for port 80.
            SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Only http and https are registered, so other schemes cannot be routed, and an https
            // URL with no explicit port connects to SSL_PORT (8200) rather than 443.
            schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
            // Register for port 8200.
            schemeRegistry.register(new Scheme("https", sslFactory, SSL_PORT));

            // The manager's requestConnection override starts the reaper, so cleanup begins with
            // the first request rather than at build time.
            CleaningConnManager connManager =
                new CleaningConnManager(params, schemeRegistry);

            HttpParams clientParams = new BasicHttpParams();
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // Android reports a null host and a port of -1 when no system proxy is configured; the
            // proxy is used only when both are set.
            if (null != host && -1 != port) {
                HttpHost proxy = new HttpHost(host, port);
                clientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            // 3000 * 10 gives 30000 ms, so connecting waits up to 30 seconds.
            HttpConnectionParams.setConnectionTimeout(clientParams, 3000 * 10);

            // Set the default socket timeout (SO_TIMEOUT) in milliseconds
            // which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(clientParams, 3000 * 10);

            HttpProtocolParams.setVersion(clientParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(clientParams, HTTP.UTF_8);
            client = new DefaultHttpClient(connManager, clientParams);
            ((DefaultHttpClient) client).setHttpRequestRetryHandler(retryHandler);
            return client;
        }
        catch (KeyStoreException e1) {
            e1.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (CertificateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // This line is reached only when the key store setup throws; client is then unchanged, so
        // a first build returns null.
        return client;
    }

    private static final class CleaningConnManager extends ThreadSafeClientConnManager {

        public CleaningConnManager(HttpParams params, SchemeRegistry schemeRegistry) {
            super(params, schemeRegistry);
        }

        @Override
        public final ClientConnectionRequest requestConnection(HttpRoute route,
            Object state) {
            // startCleaner does nothing while a reaper is alive, so calling it on every request
            // keeps at most one reaper running at a time.
            IdleConnectionReaper.startCleaner(this);
            return super.requestConnection(route, state);
        }
    }

    private static class IdleConnectionReaper extends Thread {
        /**
         * startCleaner sets this under the class lock, and run clears it when the reaper exits, so
         * a later request can start a fresh one.
         */
        private static IdleConnectionReaper instance = null;

        private final CleaningConnManager connManager;
        private final int                 cleanIntervalSeconds;
        private final int                 idleTimeoutSeconds;

        private IdleConnectionReaper(CleaningConnManager connManager) {
            this.connManager = connManager;
            this.idleTimeoutSeconds = 25;
            this.cleanIntervalSeconds = 30;
        }

        public static synchronized void startCleaner(CleaningConnManager connManager) {
            if (null == IdleConnectionReaper.instance) {
                IdleConnectionReaper.instance = new IdleConnectionReaper(connManager);
                IdleConnectionReaper.instance.start();
            }
        }

        @Override
        public void run() {
            try {
                for (;;) {
                    // wait must hold this object's monitor or it throws; 30 * 1000 gives a 30000
                    // ms pause between sweeps.
                    synchronized (this) {
                        wait(this.cleanIntervalSeconds * 1000);
                    }
                    // Expired connections are closed first, then any idle over 25 seconds, so a
                    // connection idle for 26 seconds is closed on this sweep.
                    this.connManager.closeExpiredConnections();
                    this.connManager.closeIdleConnections(this.idleTimeoutSeconds,
                        TimeUnit.SECONDS);

                    // This is the same class lock startCleaner uses, so the empty check and the
                    // clearing of instance happen as one step relative to it.
                    synchronized (IdleConnectionReaper.class) {
                        if (0 == this.connManager.getConnectionsInPool()) {
                            IdleConnectionReaper.instance = null;
                            return;
                        }
                    }
                }
            }
            catch (InterruptedException ex) {
                // An interrupt ends the thread and clears instance, so the next connection request
                // starts a new reaper.
                IdleConnectionReaper.instance = null;
            }
        }
    }
}
