package com.landania.firefly.webview;

import com.landania.firefly.keyboard.OnKeyboardConfirm;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the text confirmed on the number keyboard to the page's success callback as "data". The
 * keyboard reports no cancel, so the cancel callback is kept only.
 */
class BankInputConfirmListener implements OnKeyboardConfirm {
    final InteractJsForBank interactJsForBank;
    private final JSONObject callback;
    final String cancelCallback;
    private final String successCallback;

    BankInputConfirmListener(InteractJsForBank interactJsForBank, JSONObject callback,
            String cancelCallback, String successCallback) {
        this.interactJsForBank = interactJsForBank;
        this.callback = callback;
        this.cancelCallback = cancelCallback;
        this.successCallback = successCallback;
    }

    @Override
    public final void confirm(String text) {
        try {
            // The same callback object is filled on every confirm, so each answer overwrites the
            // keys of the last.
            callback.put(InteractJsForBank.JSON_SUC, true);
            callback.put(InteractJsForBank.JSON_ERMSG, "");
            callback.put("data", text);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
        }
        // The answer is sent even when a put failed, carrying whatever keys were set.
        interactJsForBank.mAct.mWebview.loadUrl("javascript:" + successCallback + "('" + callback + "')");
    }
}
