/*
 * Relays the two buttons of a dialog raised by AlertDialogRunnable to the page: each click invokes
 * its own JavaScript function with the same success payload, so the page tells the choice apart
 * only by which function runs.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class JsDialogCallback implements MessageUtils.DialogClickListener {
    private final String positiveCallback;
    private final String negativeCallback;
    final AlertDialogRunnable owner;

    /**
     * The callback names are kept as given and spliced verbatim into the javascript: URL when a
     * button is clicked.
     */
    JsDialogCallback(final AlertDialogRunnable owner,
            final String positiveCallback, final String negativeCallback) {
        super();
        this.owner = owner;
        this.positiveCallback = positiveCallback;
        this.negativeCallback = negativeCallback;
    }

    @Override
    public void negativeClick() {
        JSONObject obj = new JSONObject();
        try {
            // The negative button still reports success; the payload says the bridge call worked,
            // not which button was pressed.
            obj.put(InteractJsForUI.JSON_SUC, true);
            obj.put(InteractJsForUI.JSON_ERMSG, "");
        } catch (JSONException ex) {
            CMBCLog.e("InteractJsForUI", ex.getMessage(), ex);
        }

        this.owner.ui.mAct.mWebview.loadUrl("javascript:"
                + this.negativeCallback + "('" + obj + "')");
    }

    @Override
    public void positiveClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(InteractJsForUI.JSON_SUC, true);
            obj.put(InteractJsForUI.JSON_ERMSG, "");
        } catch (JSONException ex) {
            CMBCLog.e("InteractJsForUI", ex.getMessage(), ex);
        }

        this.owner.ui.mAct.mWebview.loadUrl("javascript:"
                + this.positiveCallback + "('" + obj + "')");
    }

}
