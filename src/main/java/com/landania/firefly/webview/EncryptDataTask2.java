/*
 * Encrypts the page's "msg" text through the application-wide SecurityManager and reports the
 * result to the page's "success" function. The reply is a JSON string with the success flag, an
 * error message and the encrypted data. The task is a Runnable holding the bank bridge and the raw
 * argument text.
 */
package com.landania.firefly.webview;

import com.landania.firefly.login.SecurityManager;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts a request body, the page's "msg", with the session's AES key and answers the success
 * callback with "encrypedData", as encryptData does; success is false when it cannot be encrypted.
 */
final class EncryptDataTask2 implements Runnable {

    private final String jsonArgs;
    final InteractJsForBank interactJsForBank;

    EncryptDataTask2(InteractJsForBank interactJsForBank, String jsonArgs) {
        this.interactJsForBank = interactJsForBank;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        JSONObject arg = null;
        try {
            // Bad JSON ends the task after logging, and no callback is made.
            arg = new JSONObject(this.jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            return;
        }

        String callbackSuc = arg.optString("success");
        String msg = arg.optString("msg");

        // A missing "msg" is encrypted as "", and a null result from encypt is what marks failure
        // below.
        String enCode = SecurityManager.getInstance(interactJsForBank.mAct.getApplicationContext()).encypt(msg);
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForBank.JSON_SUC, enCode != null);
            jvalue.put(InteractJsForBank.JSON_ERMSG, enCode != null ? "" : "encrypt failed");
            // org.json's put with a null value removes the key, so a failed reply has no
            // "encrypedData" field at all.
            jvalue.put("encrypedData", enCode);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
        }
        interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc + "('" + jvalue + "')");
    }
}
