/*
 * Parses the page's JSON and shows a dialog through MessageUtils, with a JsDialogCallback that
 * holds the success and cancel callback names. Malformed JSON is logged and no dialog appears.
 */
package com.landania.firefly.webview;

import android.text.TextUtils;

import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page's alert: {"msg":..., "success":callback, "cancel":callback}; without a cancel
 * callback it has one button. The button pressed runs its callback.
 */
final class AlertDialogRunnable implements Runnable {
    final InteractJsForUI ui;
    private final String json;

    AlertDialogRunnable(final InteractJsForUI ui, final String json) {
        super();
        this.ui = ui;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForUI", e.getMessage(), e);
            return;
        }
        // optString gives an empty string for a missing key, so a missing cancel picks the
        // one-button dialog.
        String msg = obj.optString("msg");
        String success = obj.optString("success");
        String cancel = obj.optString("cancel");
        JsDialogCallback callback = new JsDialogCallback(this, success, cancel);
        if (TextUtils.isEmpty(cancel)) {
            MessageUtils.showDialogOneBtn(ui.mAct, msg, callback);
        } else {
            MessageUtils.showDialogTwoBtn(ui.mAct, msg, callback);
        }
    }
}
