/*
 * Result listener that the gallery pick in LocalUIJsImpl registers on the activity; its
 * onActivityResult has an empty body.
 */
package com.landania.firefly.webview;

import android.content.Intent;

import com.landania.firefly.activity.RemoteMenuBaseActivity;

final class PhotoResultListener implements RemoteMenuBaseActivity.ActivityResultListener {
	
	final LocalUIJsImpl owner;
	
	PhotoResultListener(LocalUIJsImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}
}
