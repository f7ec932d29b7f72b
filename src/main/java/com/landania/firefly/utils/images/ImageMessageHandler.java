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
			ImageCache.ImageRequest ld = (ImageCache.ImageRequest) msg.obj;
			CMBCLog.d("ImageCache", "img is "+ld.url);
			// The request's useLargeCache flag picks which cache to read from; either way the same
			// ImageCache instance is passed along.
			ImageCache.loadFromCache(imageCache, ld.useLargeCache?imageCache.largeCache:imageCache.defaultCache, ld);
			break;

		// Messages with what 2 are accepted and ignored.
		case 2:

			break;

		// A retry goes through displayImage again with the original url, target and options.
		case ImageCache.MSG_RETRY: // retry it
			ImageCache.ImageRequest ir = (ImageCache.ImageRequest) msg.obj;
			imageCache.displayImage(ir.url, ir.target, ir.options);
			break;

		default:
			break;
		}
	}
	
}
