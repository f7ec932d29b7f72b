/*
 * Runs as a task for the web page bridge: it parses the JSON arguments, decrypts msg through
 * SecurityManager, and calls the page's success function with the result JSON passed as one quoted
 * string.
 */
package com.landania.firefly.webview;

import com.landania.firefly.login.SecurityManager;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypts the page's "msg" with the session's AES key and answers the success callback with
 * "decryptedData"; success is false when it cannot be decrypted.
 */
final class DecryptDataTask implements Runnable {

    private final String jsonArgs;
    final InteractJsForBank interactJsForBank;

    DecryptDataTask(InteractJsForBank interactJsForBank, String jsonArgs) {
        this.interactJsForBank = interactJsForBank;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        // Arguments that are not JSON are logged, and the page gets no answer at all.
        JSONObject arg = null;
        try {
            arg = new JSONObject(this.jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            return;
        }

        String callbackSuc = arg.optString("success");
        String msg = arg.optString("msg");

        // A null result is the only failure signal; msg is empty when the argument is missing.
        String deCode = SecurityManager.getInstance(interactJsForBank.mAct.getApplicationContext()).decypt(msg);
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForBank.JSON_SUC, deCode != null);
            jvalue.put(InteractJsForBank.JSON_ERMSG, deCode != null ? "" : "decrypt failed");
            // When deCode is null, put removes the key, so a failed answer carries no
            // decryptedData.
            jvalue.put("decryptedData", deCode);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
        }
        // quote turns the JSON into a JavaScript string literal, escaping its quotes and
        // backslashes.
        interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc + "(" + JSONObject.quote(jvalue.toString()) + ")");
    }
}
