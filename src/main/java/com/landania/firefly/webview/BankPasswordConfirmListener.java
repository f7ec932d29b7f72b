package com.landania.firefly.webview;

import org.json.JSONObject;

/**
 * The password keyboard's output goes back to the page as the number keyboard's text does.
 */
final class BankPasswordConfirmListener extends BankInputConfirmListener {

    /**
     * This class adds nothing of its own; confirm is the number keyboard's, unchanged.
     */
    BankPasswordConfirmListener(InteractJsForBank interactJsForBank, JSONObject callback,
            String cancelCallback, String successCallback) {
        super(interactJsForBank, callback, cancelCallback, successCallback);
    }
}
