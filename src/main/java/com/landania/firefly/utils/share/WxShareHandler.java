/*
 * Receives the download result from Share's ImageDownloadThread on the Looper thread where it was
 * created, and sends the web-page share through the WXShare singleton using the scene, title,
 * description and URL captured at construction.
 */
package com.landania.firefly.utils.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class WxShareHandler extends Handler {
	private final Share share;
	private final Context context;
	private final WXShare.SCENE scene;
	private final String title;
	private final String description;
	private final String url;

	WxShareHandler(Share share, Context context, WXShare.SCENE scene, String title, String description, String url) {
		this.share = share;
		this.context = context;
		this.scene = scene;
		this.title = title;
		this.description = description;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Code 0 supplies the JPEG thumbnail bytes. Codes 1 and 2 pass a null thumb, which
		// shareWeb replaces with the default icon, and any other code shares nothing.
		switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				byte[] bytes = bundle.getByteArray("img");
				WXShare.getInstance(context).shareWeb(scene, title, description, bytes, url);
				break;
			case 1:
				WXShare.getInstance(context).shareWeb(scene, title, description, null, url);
				break;
			case 2:
				WXShare.getInstance(context).shareWeb(scene, title, description, null, url);
				break;
		}
		super.handleMessage(msg);
	}
}
