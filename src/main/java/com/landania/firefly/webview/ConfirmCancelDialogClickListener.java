/*
 * Answers a pending JavaScript confirm from a native dialog: the positive button confirms the
 * JsResult and the negative one cancels it, so the page's confirm call gets true or false.
 */
package com.landania.firefly.webview;

import android.webkit.JsResult;

import com.landania.firefly.utils.MessageUtils;

final class ConfirmCancelDialogClickListener implements MessageUtils.DialogClickListener  {
	private final JsResult jsResult;
	final WebviewActivity.MyWebChromeClient chromeClient;
	
	ConfirmCancelDialogClickListener(
			WebviewActivity.MyWebChromeClient chromeClient, JsResult jsResult) {
		this.chromeClient = chromeClient;
		this.jsResult = jsResult;
	}
	
	@Override
	public final void positiveClick() {
		jsResult.confirm();
	}

	@Override
	public final void negativeClick() {
		jsResult.cancel();
	}

}
