/*
 * Shows a wait panel over the activity with the given message, then tells the page through its
 * callback that the panel is up, passing the standard success JSON string.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.ProgressBarManager;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadWaitPanelRunnable implements Runnable {
    final InteractJsForUI ui;
    private final String msg;
    private final String callback;

    LoadWaitPanelRunnable(final InteractJsForUI ui, final String msg,
            final String callback) {
        super();
        this.ui = ui;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The panel is requested before the reply is built, so the page's callback runs only after
        // the panel has been asked for.
        ProgressBarManager.loadWaitPanel(ui.mAct, msg, true);
        JSONObject obj = new JSONObject();
        try {
            obj.put(InteractJsForUI.JSON_SUC, true);
            obj.put(InteractJsForUI.JSON_ERMSG, "");
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForUI", e.getMessage(), e);
        }
        ui.mAct.mWebview.loadUrl("javascript:" + callback + "('" + obj + "')");
    }
}
