/*
 * Dialog listener for a JavaScript dialog where only the positive button confirms the JsResult.
 */
package com.landania.firefly.webview;

import android.webkit.JsResult;

import com.landania.firefly.utils.MessageUtils;

final class ConfirmDialogClickListener implements MessageUtils.DialogClickListener {

	private final JsResult jsResult;
	final WebviewActivity.MyWebChromeClient chromeClient;

	ConfirmDialogClickListener(WebviewActivity.MyWebChromeClient chromeClient,
			JsResult jsResult) {
		this.chromeClient = chromeClient;
		this.jsResult = jsResult;
	}

	@Override
	public final void positiveClick() {
		jsResult.confirm();
	}

	/**
	 * The negative button does nothing here, so the JsResult is answered only through
	 * positiveClick.
	 */
	@Override
	public final void negativeClick() {
	}
}
