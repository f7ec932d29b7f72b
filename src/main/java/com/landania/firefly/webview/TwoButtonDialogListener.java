/*
 * Maps the two buttons of ShowDialogRunnable's dialog to the page's success and cancel functions,
 * calling each with no arguments.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.MessageUtils;

final class TwoButtonDialogListener implements MessageUtils.DialogClickListener {
    private final String positiveCallback;
    private final String negativeCallback;
    final ShowDialogRunnable owner;

    TwoButtonDialogListener(final ShowDialogRunnable owner,
            final String positiveCallback, final String negativeCallback) {
        super();
        this.owner = owner;
        this.positiveCallback = positiveCallback;
        this.negativeCallback = negativeCallback;
    }

    @Override
    public void negativeClick() {
        // The negative button calls the function named by the JSON cancel field, e.g.
        // javascript:onCancel() for "onCancel".
        owner.owner.mAct.mWebview.loadUrl("javascript:" + negativeCallback + "()");
    }

    @Override
    public void positiveClick() {
        owner.owner.mAct.mWebview.loadUrl("javascript:" + positiveCallback + "()");
    }

}
