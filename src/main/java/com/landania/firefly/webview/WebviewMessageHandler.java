/*
 * Handler bound to the Looper of the thread that creates it. It passes upload progress, failure
 * and success messages to the owner's mUpload listener, and MSG_LOAD_URL loads msg.obj into the
 * owner's web view.
 */
package com.landania.firefly.webview;

import android.os.Handler;
import android.os.Message;

final class WebviewMessageHandler extends Handler {

	final WebviewActivity owner;

	WebviewMessageHandler(final WebviewActivity webviewActivity) {
		owner = webviewActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String url = null;
		switch (msg.what) {
		case WebviewActivity.MSG_UPLOAD_PROGRESS:
			// Upload messages are dropped while no listener is set; msg.obj must hold an Integer
			// here.
			if (owner.mUpload != null) {
				int p = (Integer) msg.obj;
				owner.mUpload.onProgress(p);
			}
			break;
		case WebviewActivity.MSG_UPLOAD_FAIL:
			if (owner.mUpload != null) {
				owner.mUpload.onFailed((Integer) msg.obj);
			}
			break;
		case WebviewActivity.MSG_UPLOAD_SUC:
			if (owner.mUpload != null) {
				owner.mUpload.onSuccess((String) msg.obj);
			}
			break;
		case WebviewActivity.MSG_LOAD_URL:
			url = (String) msg.obj;
			owner.mWebview.loadUrl(url);
			break;
		default:
			break;
	    }
    }
}
