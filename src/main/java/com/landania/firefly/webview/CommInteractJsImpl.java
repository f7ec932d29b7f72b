/*
 * Common JavaScript bridge bound to a WebviewActivity; its login callback is overridden to do
 * nothing.
 */
package com.landania.firefly.webview;

final class CommInteractJsImpl extends InteractJsForComm {

	final WebviewActivity owner;
	
	CommInteractJsImpl(WebviewActivity owner, WebviewActivity webviewActivity) {
		super(webviewActivity);
		this.owner = owner;
	}

	@Override
	public final void toLogin(String params) {
	}

}
