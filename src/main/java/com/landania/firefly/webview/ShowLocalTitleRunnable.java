/*
 * Shows the activity's local title bar and then calls the page's callback with the success JSON
 * string, mirroring HideLocalTitleRunnable.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowLocalTitleRunnable implements Runnable {
    final InteractJsForUI ui;
    private final String callback;

    ShowLocalTitleRunnable(final InteractJsForUI ui, final String callback) {
        super();
        this.ui = ui;
        this.callback = callback;
    }

    @Override
    public void run() {
        ui.mAct.showLocalTitle();
        JSONObject obj = new JSONObject();
        try {
            // Success is reported without inspecting the title bar's state after showLocalTitle.
            obj.put(InteractJsForUI.JSON_SUC, true);
            obj.put(InteractJsForUI.JSON_ERMSG, "");
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForUI", e.getMessage(), e);
        }
        ui.mAct.mWebview.loadUrl("javascript:" + callback + "('" + obj + "')");
    }
}
