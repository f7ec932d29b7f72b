/*
 * Bank JavaScript bridge for the web view: the WebviewActivity goes to the superclass, and both
 * fingerprint callbacks are overridden with empty bodies.
 */
package com.landania.firefly.webview;

final class BankInteractJsImpl extends InteractJsForBank {
	
	final WebviewActivity owner;
	
    BankInteractJsImpl(WebviewActivity owner, WebviewActivity webviewActivity) {
		super(webviewActivity);
		this.owner = owner;
	}

	@Override
	public final void isSupportFingerprintVerify(final String params) {
	}
	
	@Override
	public final void toFingerprintVerify(String params) {
	}
   
}
