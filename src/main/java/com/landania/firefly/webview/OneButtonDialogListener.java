/*
 * Handles clicks on the single-button dialog built by ShowDialogRunnable, calling the page's
 * success function with no arguments when the button is pressed.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.MessageUtils;

final class OneButtonDialogListener implements MessageUtils.DialogClickListener {
    final ShowDialogRunnable owner;
    private final String callback;

    OneButtonDialogListener(final ShowDialogRunnable owner, final String callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void negativeClick() {
        // 单按钮对话框没有取消操作
    }

    @Override
    public void positiveClick() {
        // Reaches the WebView through ShowDialogRunnable's LocalUIJsImpl owner; for callback "ok"
        // the URL is javascript:ok().
        owner.owner.mAct.mWebview.loadUrl("javascript:" + callback + "()");
    }
}
