package com.landania.firefly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.landania.firefly.webview.WebviewActivity;

import java.lang.reflect.Method;

/**
 * The page's side of the web screen's JS bridge, for the example and the tests (the WebView here
 * runs no script): calls a method of an object that WebviewActivity added to its WebView, by the
 * names the page's script uses (InteractJsForBank.showKeyBoard('...')), as the WebView does for
 * the script; and reads what the framework last handed the page (the javascript: it loaded).
 */
public final class FireflyPage {

    private FireflyPage() {
    }

    public static void call(WebviewActivity web, String object, String method, String... args) throws Exception {
        // object must be a name WebviewActivity registered on its WebView.
        Object bridge = shadowOf(web.mWebview).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getMethods()) {
            // Matched by name, argument count and @JavascriptInterface, as a WebView exposes only
            // annotated methods. Every argument is a string, and the first match wins.
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.invoke(bridge, (Object[]) args);
                // Runs what the bridge method posted to the main thread before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException("the page has no " + object + "." + method);
    }

    /** What the framework last handed the page. */
    public static String answer(WebviewActivity web) {
        // The framework answers the page by loading a javascript: URL, so the last loaded URL is
        // its latest answer.
        return shadowOf(web.mWebview).getLastLoadedUrl();
    }
}
