/*
 * UI JavaScript bridge for a WebviewActivity that adds nothing to its superclass.
 */
package com.landania.firefly.webview;

final class UiInteractJsImpl extends InteractJsForUI {

	final WebviewActivity owner;
	
	UiInteractJsImpl(WebviewActivity owner, WebviewActivity webviewActivity) {
		super(webviewActivity);
		this.owner = owner;
	}

}
