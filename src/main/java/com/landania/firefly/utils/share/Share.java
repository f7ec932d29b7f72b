/*
 * Shares content through the system messaging app via SMS/MMS intents, and as web-page links
 * through the WXShare singleton. For the WX path, startWxShare checks timeline support and then
 * starts an ImageDownloadThread. That thread fetches the picture URL, turns it into a 150 px JPEG
 * thumbnail and posts a Message to a WxShareHandler, which makes the share request on the
 * handler's thread. The download thread and the handler share nothing except that Message: code 0
 * carries the thumbnail bytes under "img", code 1 means no picture URL was given, and code 2 means
 * the download or decode threw.
 */
package com.landania.firefly.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.ProgressBarManager;
import com.landania.firefly.utils.images.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Share {

	/**
	 * 分享文字
	 *
	 * @param activity
	 * @param content
	 */
	public static void shareToSms(Activity activity, String content) {

		Uri uri = Uri.parse("smsto:"); //不指定联系人
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);  //短信内容
		activity.startActivity(it);
	}

	/**
	 * 分享截图和文字
	 *
	 * @param activity
	 * @param subject
	 * @param text
	 */
	public void shareToMms(Activity activity, String subject, String text) {
		// Captures the activity's current screen and delegates to the Bitmap overload.
		Bitmap bitmap = ImageUtil.screenShot(activity);
		shareToMms(activity, subject, text, bitmap);
	}

	/**
	 * 分享图片和文字
	 *
	 * @param activity
	 * @param subject
	 * @param text
	 * @param bitmap
	 */

	public void shareToMms(Activity activity, String subject, String text,
	                       Bitmap bitmap) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra("sms_body", text);
			intent.setType("image/png");
			intent.putExtra("compose_mode", false);
			intent.putExtra("exit_on_sent", true);
			// Restricting the intent to this package means startActivity throws
			// ActivityNotFoundException when it is absent; the catch below only prints the trace.
			intent.setPackage("com.android.mms");
			// A fixed file name in the external cache, so each call overwrites the previous
			// screenshot before the intent points at it.
			File file = new File(activity.getExternalCacheDir(), "share_mms.png");
			FileOutputStream out = new FileOutputStream(file);
			// The finally closes the stream even when compress throws, and the exception then
			// reaches the outer catch.
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享图片和文字
	 *
	 * @param activity
	 * @param subject
	 * @param text
	 * @param bitmapPath
	 */

	public void shareToMms(Activity activity, String subject, String text,
	                       String bitmapPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(bitmapPath);
			// A missing file makes the call a silent no-op, with no intent and no log.
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra("sms_body", text);
				intent.setType("image/png");
				intent.putExtra("compose_mode", false);
				intent.putExtra("exit_on_sent", true);
				intent.setPackage("com.android.mms");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			CMBCLog.e("Share", e.getMessage(), e);
		}
	}

	public void toWX(Activity activity) {
		WXShare.getInstance(activity).toWX(activity);
	}

	// wx share
	public void wxshare(Context activity, String picUrl, String title,
	                    String webpageUrl) {
		// Timeline share without a description; the next overload passes one.
		startWxShare(activity, WXShare.SCENE.TIMELINE, title, null, picUrl, webpageUrl);
	}

	public void wxshare(Context activity, String picUrl, String title,
	                    String stext, String webpageUrl) {
		startWxShare(activity, WXShare.SCENE.TIMELINE, title, stext, picUrl, webpageUrl);
	}

	public void wxshareSession(Context activity, String picUrl,
	                           String title, String stext, String webpageUrl) {
		startWxShare(activity, WXShare.SCENE.SESSION, title, stext, picUrl, webpageUrl);
	}

	public void wxshareToHer(Activity activity, String picUrl,
	                         String title, String stext, String webpageUrl) {
		// The activity is finished right after the download thread starts, so the share request
		// itself is sent later from the handler, after the activity is gone.
		startWxShare(activity, WXShare.SCENE.SESSION, title, stext, picUrl, webpageUrl);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * 微信分享
	 */
	private void startWxShare(Context context, WXShare.SCENE scene, String title, String stext, String picUrl, String url) {
		//是否支持时线分享
		if (!WXShare.getInstance(context).isWXAppSupportTimeLineAPI()) {
			// The check applies to SESSION shares too; when it fails the user only sees a toast,
			// and no thread or panel is started.
			ResourceManager mResourceManager = ResourceManager.getInstance(context);
			Toast.makeText(context, context.getString(mResourceManager
					.getStringId("WX_SHARE_TIP2")), Toast.LENGTH_SHORT).show();
			return;
		}

		// The no-argument Handler constructor binds to the calling thread's Looper, so
		// startWxShare must run on a thread with a Looper, normally the main thread, or the
		// constructor throws.
		Handler handler = new WxShareHandler(this, context, scene, title, stext, url);
		new ImageDownloadThread(context, handler, picUrl).start();
		//显示 Loding
		ProgressBarManager.loadWaitPanel(context,
				context.getString(ResourceManager.getInstance(context)
						.getStringId("WX_SHARE_TIP3")), false);
	}

	/**
	 * A non-static inner class, so each running thread holds a reference to the Share that started
	 * it.
	 */
	private final class ImageDownloadThread extends Thread {

		private Handler mHandler;
		private Context mContext;
		private String url;

		public ImageDownloadThread(Context context, Handler handler, String url) {
			this.mContext = context;
			this.mHandler = handler;
			this.url = url;
		}

		@Override
		public final void run() {
			// Both null and "" go to code 1, and the handler shares without a thumbnail.
			if (url != null && !"".equals(url)) {

				try {
					URL picUrl = new URL(url);
					InputStream is = picUrl.openStream();

					// decodeStream returns null for data it cannot decode; createScaledBitmap then
					// throws, and the catch turns that into code 2.
					Bitmap bmp = BitmapFactory.decodeStream(is);
					// Scales to a 150x150 square, ignoring the aspect ratio; bmpToByteArray then
					// crops to the shorter side (still 150x150) and JPEG-encodes it, recycling
					// thumbBmp because true is passed.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, WXShare.getInstance(mContext).getThumbSize(),
							WXShare.getInstance(mContext).getThumbSize(), true);
					bmp.recycle();
					byte[] bytes = WXShare.getInstance(mContext).bmpToByteArray(thumbBmp, true);

					Bundle bundle = new Bundle();
					bundle.putByteArray("img", bytes);

					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);

					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, including network errors, a null bitmap or an encoding error,
					// is reported as code 2 before logging.
					mHandler.sendEmptyMessage(2);

					Log.e("DownLoadImgThread", e.getMessage(), e);
				}

			} else {
				mHandler.sendEmptyMessage(1);
			}
		}

	}
}
