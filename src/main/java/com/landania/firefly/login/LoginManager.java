/*
 * Runs a two-step login on background threads and reports through a listener. login saves the
 * request settings and starts a key-exchange thread; when that thread ends, the handler calls
 * onLoginStart, which fires onStart. setParams then starts a post thread with the url and
 * postParams saved by login, so it must follow login. The post's response returns through the
 * handler to onPostResult, which fires onFinish and copies the cookies into the WebView store. The
 * two thread fields mark a request as in flight and are cleared only in these callbacks.
 */
package com.landania.firefly.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.landania.firefly.network.TeslaResponseWithJsonAes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 登录管理器。
 */
public class LoginManager {
    protected static final int MSG_GET_PASSGUARD_KEY = 0;

    private static final String TAG = LoginManager.class.getSimpleName();
    private static volatile LoginManager instance;
    private Context mContext;
    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that first
     * calls getInstance, so onLoginStart, onPostResult and the listener all run there.
     */
    private Handler handler = new LoginHandler(this);
    private String url;
    private String secParams;
    private String postParams;
    private String postData;
    private LoginListener loginListener;
    private KeyExchangeThread keyThread;
    private PostThread postThread;
    /**
     * Cookies keyed by the domain given to login; a later result for the same domain replaces that
     * list. It is null until the first non-null result and again after cleanCookies.
     */
    private Map<String, List<Cookie>> cookieStore;
    private String domain;

    private LoginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A null context gives null; otherwise the first context builds the single instance, and any
     * later context is ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * The fields are overwritten on every call, but a new exchange starts only when none is
     * pending; a thread that is already running keeps the url and secParams it was built with.
     */
    public void login(String domain, String url, String secParams, String postParams, LoginListener listener) {
        this.domain = domain;
        this.url = url;
        this.secParams = secParams;
        this.postParams = postParams;
        this.loginListener = listener;

        if (mContext != null) {
            if (keyThread == null) {
                keyThread = new KeyExchangeThread(handler, url, secParams);
                keyThread.start();
            }
        }
    }

    /**
     * A second call while a post is pending only replaces postData; the running thread keeps the
     * body it was built with.
     */
    public void setParams(String params) {
        this.postData = params;

        if (postThread == null) {
            postThread = new PostThread(handler, url, postParams, postData);
            postThread.start();
        }
    }

    final void onLoginStart() {
        if (loginListener != null) {
            loginListener.onStart();
        }
        // Clearing the reference here, on the handler thread, is what lets the next login start a
        // new exchange.
        keyThread = null;
    }

    /**
     * A null result, from a failed or skipped post, reaches no listener; only postThread is
     * cleared.
     */
    final void onPostResult(TeslaResponseWithJsonAes result) {
        if (result != null) {
            if (loginListener != null) {
                loginListener.onFinish(result);
            }

            /* 同步Cookie */
            String d = domain;
            List<Cookie> cookies = result.getCookies();
            if (cookieStore == null) {
                cookieStore = new HashMap<String, List<Cookie>>();
            }
            cookieStore.put(d, cookies);
            syncCookiesToWebView();
        }
        postThread = null;
    }

    public void logout() {
        cleanCookies();
        SecurityManager.getInstance(mContext).clearKey();
    }

    /**
     * 将Cookie同步与共享给WebView。
     */
    private void syncCookiesToWebView() {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing first leaves the WebView holding only what cookieStore holds, across all
        // domains.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();

        Map<String, List<Cookie>> map = getCookies();
        if (map != null) {
            for (Map.Entry<String, List<Cookie>> entry : map.entrySet()) {
                String domain = entry.getKey();
                try {
                    List<Cookie> cookies = entry.getValue();
                    if (cookies != null) {
                        for (Cookie cookie : cookies) {
                            StringBuilder buffer = new StringBuilder();
                            // Only name and value are copied: for example, a cookie sid with value
                            // abc is set as "sid=abc" under the domain key, and its other
                            // attributes are dropped.
                            buffer.append(cookie.getName()).append("=").append(cookie.getValue());
                            cookieManager.setCookie(domain, buffer.toString());
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged per domain, so the remaining domains are still copied.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取Cookie列表。
     * 
     * @return Cookie列表
     */
    public Map<String, List<Cookie>> getCookies() {
        return cookieStore;
    }

    /**
     * 清除Cookie列表与WebView中保存的Cookie。
     */
    public void cleanCookies() {
        this.cookieStore = null;

        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 工作线程 - 处理密钥协商请求。
     * 
     */
    private final class KeyExchangeThread extends Thread {
        private String mUrl;
        private String secParams;
        private Handler mHandler;

        public KeyExchangeThread(Handler handler, String url, String secParams) {
            this.mHandler = handler;
            this.mUrl = url;
            this.secParams = secParams;
        }

        @Override
        public final void run() {
            Handler handler = mHandler;
            SecurityManager.getInstance(mContext).exchangeKey(mUrl, secParams);
            // Sent whether or not a key was produced; success shows only as a non-null key in
            // SecurityManager.
            handler.sendEmptyMessage(MSG_GET_PASSGUARD_KEY);
        }
    }

    /**
     * 工作线程 - 处理消息请求。
     * 
     */
    private final class PostThread extends Thread {
        private String mUrl;
        private String postParams;
        private String postData;
        private Handler mHandler;

        public PostThread(Handler handler, String url, String postParams, String postData) {
            this.mHandler = handler;
            this.mUrl = url;
            this.postParams = postParams;
            this.postData = postData;
        }

        @Override
        public final void run() {
            Handler handler = mHandler;
            TeslaResponseWithJsonAes response = SecurityManager.getInstance(mContext).doPost(mUrl, postParams,
                    postData);

            Message msg = handler.obtainMessage();
            msg.what = LoginHandler.MSG_POST;
            // A null response leaves obj null, and the handler then passes null to onPostResult.
            if (response != null) {
                msg.obj = response;
            }
            handler.sendMessage(msg);

        }
    }

    public interface LoginListener {
        public void onStart();

        public void onFinish(TeslaResponseWithJsonAes result);
    }
}
