/*
 * Robolectric tests of the HttpMethods client against local HttpServer instances. Each test points
 * the client's servers at one or two Cloud servers, calls a client method with a recording
 * Listener, then runs the main looper until an answer arrives. It then checks both the request the
 * server got and what reached the listener. setUp clears the client's "cydara_http" preferences,
 * inits HttpSender with the test application and starts two fresh servers, and tearDown stops
 * them. The cases cover login hashing and session reuse, third-party login signing, HMAC-signed
 * phone-code requests, and moving to the next server on a resend code or refused connection.
 */
package com.cydara.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginGResult;
import com.cydara.entity.PhoneCodeResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.ApiException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpMethods and HttpSender are singletons, so state such as which server answers next carries
 * from one call to the next within a test; each test sets its hosts through useHosts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {

    /** A cloud server on 127.0.0.1: answers each path with a set reply and keeps what it got. */
    static class Cloud {
        final HttpServer server;
        /**
         * Keyed by path; a path with no entry gets "{}".
         */
        final Map<String, String> replies = new HashMap<>();
        /**
         * Copy-on-write because the server's handler thread adds while the test thread reads.
         */
        final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

        Cloud() throws Exception {
            // Port 0 lets the system pick a free port, which url() reads back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                Map<String, String> got = new HashMap<>();
                got.put("path", exchange.getRequestURI().getPath());
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        // A bare key with no '=' is stored with an empty value.
                        got.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                for (String name : exchange.getRequestHeaders().keySet()) {
                    // Names are lower-cased under a "header:" prefix, and only each header's first
                    // value is kept.
                    got.put("header:" + name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                got.put("body", read(exchange.getRequestBody()));
                requests.add(got);
                String reply = replies.get(exchange.getRequestURI().getPath());
                byte[] bytes = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The length is the byte count, so non-ASCII replies are framed correctly.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        Map<String, String> last() {
            // Throws if no request has arrived yet.
            return requests.get(requests.size() - 1);
        }
    }

    /** Records what the client hands to the listener. */
    static class Listener<T> implements SubscriberListener<T> {
        T next;
        String errorCode;
        Throwable error;

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(T t) {
            next = t;
        }

        @Override
        public void onError(String code, Throwable e) {
            errorCode = code;
            error = e;
        }

        /**
         * Either callback counts as an answer.
         */
        boolean done() {
            return next != null || errorCode != null;
        }
    }

    private Application app;
    private Cloud cloud;
    private Cloud cloud2;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // commit() writes the cleared preferences before the client is inited.
        app.getSharedPreferences("cydara_http", Context.MODE_PRIVATE).edit().clear().commit();
        HttpSender.getInstance().initContext(app);
        cloud = new Cloud();
        cloud2 = new Cloud();
    }

    @After
    public void tearDown() {
        cloud.server.stop(0);
        cloud2.server.stop(0);
    }

    /** Points the account servers (and the value-added ones) at the given hosts, the code's own debug setting. */
    private void useHosts(String hosts) {
        HttpMethods.getInstance().openDebugMode(hosts);
        // The value-added server is always the first cloud, whatever account hosts are given.
        HttpMethods.getInstance().openAddedServerDebugMode(cloud.url());
        HttpMethods.getInstance().getHttpMode();
    }

    /**
     * Callbacks posted to the paused Robolectric main looper run only when it is idled; the wait
     * fails the test after 15 s.
     */
    private static void await(Listener<?> listener) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!listener.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the client", listener.done());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xFF keeps negative bytes from sign-extending, and each byte becomes two
            // lower-case hex digits.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) throws Exception {
        return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Binds a free port and closes it at once, so a connection there is refused unless something
     * else takes it meanwhile.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void loginHashesThePasswordAndLaterRequestsCarryTheSession() throws Exception {
        useHosts(cloud.url());
        cloud.replies.put("/Users/LoginCheck.ashx",
                "{\"error_code\":\"0\",\"UserID\":\"123\",\"SessionID\":\"456\",\"P2PVerifyCode1\":\"7\",\"P2PVerifyCode2\":\"8\"}");

        Listener<LoginGResult> login = new Listener<>();
        HttpMethods.getInstance().login("0123", "secret", "anon", login);
        await(login);

        Map<String, String> sent = cloud.last();
        // a numeric account with a leading 0 goes out with the top bit set
        assertEquals(String.valueOf(123 | 0x80000000), sent.get("User"));
        assertEquals(digest("MD5", "secret").toUpperCase(), sent.get("Pwd"));
        assertEquals("anon", sent.get("AnonymousId"));
        assertEquals("3", sent.get("AppOS"));
        assertNull(sent.get("SessionID"));
        // The listener sees the account as typed, not the number that was sent.
        assertEquals("0123", login.next.getUserID());

        Listener<VasBaseResult<Map<String, String>>> skin = new Listener<>();
        HttpMethods.getInstance().getCloudSkin(skin);
        await(skin);

        sent = cloud.last();
        assertEquals("/vas/ja/v2/vas/skin/getSkin", sent.get("path"));
        assertEquals("0123", sent.get("UserID"));
        assertEquals("456", sent.get("SessionID"));
        // the value-added token: user, session and both P2P codes as 8 hex digits each
        assertEquals("0000007B000001C80000000700000008", sent.get("Token"));
        assertEquals("V1", sent.get("JavaApiVersion"));
    }

    @Test
    public void thirdLoginSendsTheHashedUnionIdAndItsSign() throws Exception {
        useHosts(cloud.url());
        cloud.replies.put("/Users/ThirdLogin.ashx", "{\"error_code\":\"5\"}");

        Listener<HttpResult> listener = new Listener<>();
        HttpMethods.getInstance().ThirdLogin("1", "union-42", "someone", "pw", "store", "3", "nick", "anon", listener);
        await(listener);

        Map<String, String> sent = cloud.last();
        String unionHash = digest("SHA-256", "union-42");
        // SHA-256 of the raw union id, as lower-case hex.
        assertEquals(unionHash, sent.get("UnionID"));
        // The upper-case MD5 of the union hash on both sides of "3".
        assertEquals(digest("MD5", unionHash + "3" + unionHash).toUpperCase(), sent.get("Sign"));
        // outside option "2" the account, password and store go out blank
        assertEquals("", sent.get("User"));
        assertEquals("", sent.get("UserPwd"));
        assertEquals("", sent.get("StoreID"));
        // An error_code of "5" still arrives through onNext for this call, not onError.
        assertEquals("5", listener.next.getError_code());
    }

    @Test
    public void phoneCodeRequestIsSignedOverItsBody() throws Exception {
        useHosts(cloud.url());
        // The access id and key appear in the expected signature below.
        HttpSender.getInstance().initSecurtKey(new String[]{"access-1", "key-1"});
        cloud.replies.put("/account/v3/msg/mobile", "{\"code\":0}");

        Listener<PhoneCodeResult> listener = new Listener<>();
        HttpMethods.getInstance().getPhoneCodeNew(86, 13800000000L, 2, listener);
        await(listener);
        assertNull(listener.error);

        Map<String, String> sent = cloud.last();
        String body = sent.get("body");
        assertTrue(body, body.contains("\"phoneNumber\":\"13800000000\""));
        // The signed text is the body's SHA-256 hex followed by the x-iotvideo headers in name
        // order, with the host given without its port; nonce, timestamp, app id and app version
        // are read back from what the client sent.
        String toSign = "payload:" + digest("SHA-256", body)
                + "\nx-iotvideo-accessid:access-1"
                + "\nx-iotvideo-appid:" + sent.get("header:x-iotvideo-appid")
                + "\nx-iotvideo-appver:" + sent.get("header:x-iotvideo-appver")
                + "\nx-iotvideo-host:127.0.0.1"
                + "\nx-iotvideo-nonce:" + sent.get("header:x-iotvideo-nonce")
                + "\nx-iotvideo-timestamp:" + sent.get("header:x-iotvideo-timestamp");
        // HMAC-SHA1 keyed with key-1, then Base64, must equal the signature header.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key-1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, sent.get("header:x-iotvideo-signature"));
    }

    @Test
    public void resendCodeBecomesAnApiExceptionAndTheNextServerIsAsked() throws Exception {
        useHosts(cloud.url() + "|" + cloud2.url());
        cloud.replies.put("/Account/IsAccountExisted.ashx", "{\"error_code\":\"998\"}");
        cloud2.replies.put("/Account/IsAccountExisted.ashx", "{\"error_code\":\"0\"}");

        Listener<HttpResult> first = new Listener<>();
        HttpMethods.getInstance().getAccountExist("someone", first);
        await(first);
        // The 998 reply goes to onError as an ApiException carrying that code.
        assertEquals("998", first.errorCode);
        assertTrue(first.error instanceof ApiException);

        // The next call goes to cloud2 only, which its single recorded request confirms: the 998
        // call itself was not repeated there.
        Listener<HttpResult> second = new Listener<>();
        HttpMethods.getInstance().getAccountExist("someone", second);
        await(second);
        assertEquals("0", second.next.getError_code());
        // cloud received no request for this call, so it went to cloud2 alone.
        assertEquals(1, cloud2.requests.size());

        // after a success the first server is asked again; a reply that is not JSON is any other failure
        cloud.replies.put("/Account/IsAccountExisted.ashx", "not json");
        Listener<HttpResult> third = new Listener<>();
        HttpMethods.getInstance().getAccountExist("someone", third);
        await(third);
        assertEquals("30401003", third.errorCode);
    }

    @Test
    public void refusedConnectionIsRetriedOnTheNextServerUntilNoneIsLeft() throws Exception {
        String closed = "http://127.0.0.1:" + closedPort() + "/";
        useHosts(closed + "|" + cloud.url());
        Listener<HttpResult> listener = new Listener<>();
        HttpMethods.getInstance().getAccountExist("someone", listener);
        await(listener);
        // The refused first host is skipped within the same call, and the answer comes from cloud.
        assertNotNull(listener.next);
        assertEquals("/Account/IsAccountExisted.ashx", cloud.last().get("path"));

        // With only the refused host configured, no server is left to try.
        useHosts(closed);
        Listener<HttpResult> none = new Listener<>();
        HttpMethods.getInstance().getAccountExist("someone", none);
        await(none);
        assertEquals("30401002", none.errorCode);
    }

    @Test
    public void refusedConnectionOfARequestWithoutRetryReachesTheListener() throws Exception {
        useHosts(cloud.url());
        // Only the value-added host is the closed one; the account host still works.
        HttpMethods.getInstance().openAddedServerDebugMode("http://127.0.0.1:" + closedPort() + "/");
        HttpMethods.getInstance().getHttpMode();
        Listener<VasBaseResult<Map<String, String>>> skin = new Listener<>();
        HttpMethods.getInstance().getCloudSkin(skin);
        await(skin);
        assertEquals("30401003", skin.errorCode);
    }
}
