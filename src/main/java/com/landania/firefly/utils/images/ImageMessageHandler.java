/*
 * Handles messages for the image cache on the looper passed in. A load message reads its request
 * from disk, in the large or the default cache. A retry message sends its request back through
 * displayImage. Other codes do nothing.
 */
package com.landania.firefly.utils.images;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landania.firefly.utils.CMBCLog;

final class ImageMessageHandler extends Handler{
	
	final ImageCache imageCache;
	
	ImageMessageHandler(ImageCache imageCache,Looper looper) {
		super(looper);
		this.imageCache = imageCache;
		
	}

	@Override
	public final void handleMessage(Message msg) {
		CMBCLog.d("ImageCache", "msg is "+msg);
		// process incoming messages here
		switch (msg.what) {
		case ImageCache.MSG_LOAD: // load image from disk cache
			ImageCache.ImageRequest loadRequest = (ImageCache.ImageRequest) msg.obj;
			CMBCLog.d("ImageCache", "img is "+loadRequest.url);
			// The request's useLargeCache flag picks the cache, so a request is only looked up
			// where that flag points.
			ImageCache.loadFromCache(imageCache, loadRequest.useLargeCache?imageCache.largeCache:imageCache.defaultCache, loadRequest);
			break;

		case 2:

			break;

		case ImageCache.MSG_RETRY: // retry it
			ImageCache.ImageRequest retryRequest = (ImageCache.ImageRequest) msg.obj;
			// The request's own url, target and options are reused, so a retry goes through the
			// same steps as the first call.
			imageCache.displayImage(retryRequest.url, retryRequest.target, retryRequest.options);
			break;

		default:
			break;
		}
	}
	
}
