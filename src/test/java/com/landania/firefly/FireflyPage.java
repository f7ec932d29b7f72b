package com.landania.firefly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.landania.firefly.webview.WebviewActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The page's side of the web screen's JS bridge, for the example and the tests (the WebView here
 * runs no script): calls a method of an object that WebviewActivity added to its WebView, by the
 * names the page's script uses (InteractJsForBank.showKeyBoard('...')), on a thread of its own as
 * the WebView does for the script; and reads what the framework last handed the page (the
 * javascript: it loaded).
 */
public final class FireflyPage {

    private FireflyPage() {
    }

    public static void call(WebviewActivity web, String object, String method, String... args) throws Exception {
        Object bridge = shadowOf(web.mWebview).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                Throwable[] thrown = new Throwable[1];
                Thread thread = new Thread(() -> {
                    try {
                        m.invoke(bridge, (Object[]) args);
                    } catch (InvocationTargetException e) {
                        thrown[0] = e.getCause();
                    } catch (IllegalAccessException e) {
                        thrown[0] = e;
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                if (thrown[0] != null) {
                    throw new RuntimeException(thrown[0]);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException("the page has no " + object + "." + method);
    }

    /** What the framework last handed the page. */
    public static String answer(WebviewActivity web) {
        return shadowOf(web.mWebview).getLastLoadedUrl();
    }
}
