/*
 * Wraps the IWXAPI SDK behind a process-wide singleton. Each method creates a fresh IWXAPI from
 * WXAPIFactory using the application context and whatever appId holds at that moment, then
 * performs a single SDK call. Because of that, setAppId has to run before register, sendAuth and
 * the share calls. The share methods validate their input, put a media object into a
 * WXMediaMessage, and wrap that in a SendMessageToWX.Req with a prefix-plus-millis transaction id
 * and a scene. They return sendReq's result, and any exception is logged and turned into false, or
 * into null for shareApp. Thumbnails go through bmpToByteArray, which crops the bitmap to a
 * top-left square and JPEG-encodes it.
 */
package com.landania.firefly.utils.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.util.AndroidUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WXShare {

	/**
	 * 好友
	 * 时线
	 */
	public enum SCENE {
		/**
		 * In the share methods, TIMELINE maps to WXSceneTimeline and SESSION to WXSceneSession.
		 */
		SESSION, TIMELINE
	}

	/**
	 * 单例
	 */
	private static volatile WXShare instance = null;
	/**
	 * Holds the application context, so the long-lived singleton never keeps a caller's Activity
	 * alive.
	 */
	private Context mContext;
	private String appId;


	/**
	 * 获取实例
	 *
	 * @param context
	 * @return
	 */
	public static WXShare getInstance(Context context) {
		// A null context yields null rather than the instance, so callers that chain a call on the
		// result get a NullPointerException.
		if (context == null) {
			return null;
		}
		// Double-checked locking on the volatile field: only the first non-null context ever
		// builds the instance, and later contexts are ignored.
		if (instance == null) {
			synchronized (WXShare.class) {
				if (instance == null) {
					instance = new WXShare(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	private WXShare(Context context) {
		this.mContext = context.getApplicationContext();
		AndroidUtil.getApplicationMetaData(context, "FW_WX_APPID");
	}

	/**
	 * 注册appid
	 */
	public boolean register() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		return api.registerApp(this.appId);
	}

	/**
	 * 注销
	 */
	public void unRegister() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		api.unregisterApp();
	}

	/**
	 * 调取微信SDK认证逻辑
	 *
	 * @return
	 */
	public boolean sendAuth() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

		SendAuth.Req req = new SendAuth.Req();
		// Fixed scope and state strings are sent with every auth request.
		req.scope = "post_timeline";
		req.state = "none";

		return api.sendReq(req);
	}

	/**
	 * App是否已安装
	 *
	 * @return
	 */
	public boolean isWXAppInstalled() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		return api.isWXAppInstalled();
	}

	/**
	 * App是否支持SDK
	 *
	 * @return
	 */
	public boolean isWXAppSupportAPI() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		return api.isWXAppSupportAPI();
	}

	/**
	 * App是否支持分享到朋友圈
	 */
	public boolean isWXAppSupportTimeLineAPI() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		int wxSdkVersion = api.getWXAppSupportAPI();
		// Compares the SDK-reported API level against the threshold constant; callers such as
		// Share.startWxShare stop with a toast when this is false.
		boolean isSupportTimeLine = wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
		return isSupportTimeLine;
	}

	/**
	 * 打开app
	 */
	public boolean openWXApp() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		return api.openWXApp();
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		return api.handleIntent(intent, handler);
	}

	// 支持时线的最低版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * 生成唯一请求跟踪 id
	 *
	 * @param prefix
	 * @return
	 */
	private static String generateTransactionId(String prefix) {
		// A null prefix gives just the millisecond count; otherwise the prefix is prepended, so
		// "img" at 12345 ms gives "img12345".
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return prefix + System.currentTimeMillis();
	}

	/**
	 * 图片大小
	 *
	 * @return
	 */
	public int getThumbSize() {
		// A fixed 150 px edge, used by Share's download thread when scaling thumbnails.
		return 150;
	}

	/**
	 * Returns null for a null bitmap; otherwise returns the JPEG bytes of the largest top-left
	 * square of bm.
	 */
	public byte[] bmpToByteArray(final Bitmap bm, final boolean needRecycle) {
		if (null == bm) {
			return null;
		}
		Bitmap resultBitmap;
		int width = 0;
		int height = 0;
		// Picks the shorter side as the square edge: a 300x200 bitmap gives width = height = 200,
		// and a 200x300 one also gives 200x200.
		if (bm.getHeight() > bm.getWidth()) {
			width = bm.getWidth();
			height = bm.getWidth();
		} else {
			width = bm.getHeight();
			height = bm.getHeight();
		}

		// RGB_565 has no alpha, and the new bitmap starts zeroed, so transparent source pixels end
		// up black in the thumbnail.
		resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resultBitmap);
		Rect rect = new Rect(0, 0, width, height);
		// Using the same rect as source and destination copies the top-left square at 1:1 scale,
		// with no resizing.
		canvas.drawBitmap(bm, rect, rect, null);

		// With needRecycle true the caller's bitmap is unusable after this call.
		if (needRecycle) {
			bm.recycle();
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 keeps the JPEG as large as possible for the given dimensions.
		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

		resultBitmap.recycle();
		// The bytes are taken before close; closing a ByteArrayOutputStream has no effect on its
		// contents.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			Log.e("WXShareMessage", e.getMessage(), e);
		}

		return result;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}


	/**
	 * 分享文字信息
	 *
	 * @param text
	 * @return
	 */
	public boolean shareText(SCENE scene, String text) {
		// On success the method returns sendReq's result directly, so ret only matters on the
		// exception path, where it becomes false.
		boolean ret = true;
		try {
			if (mContext == null) {
				throw new Exception("context is null");
			}

			// An empty string is rejected like null, and both return false after logging.
			if (text == null || "".equals(text)) {
				throw new Exception("description is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The prefix marks the message type in the transaction id, for example "text" followed
			// by the current millis.
			req.transaction = generateTransactionId("text");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享图片
	 *
	 * @param localPath
	 * @return
	 */
	public boolean shareImage(SCENE scene, String localPath) {
		boolean ret = true;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (localPath == null || "".equals(localPath)) {
				throw new Exception("localPath is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
			// 初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			// 初始化一个WXImageObject对象
			WXImageObject imageObj = new WXImageObject();
			// 设置图片路径
			Bitmap bitmap = null;

			// Any path containing "http" anywhere is opened as a URL and downloaded on the calling
			// thread. On the main thread Android throws NetworkOnMainThreadException, which ends
			// in false.
			if (localPath.contains("http")) {
				imageObj.imageUrl = localPath;
				URL picUrl = new URL(localPath);
				InputStream is = picUrl.openStream();
				bitmap = BitmapFactory.decodeStream(is);
			} else {
				imageObj.setImagePath(localPath);
				bitmap = BitmapFactory.decodeFile(localPath);
			}

			// The thumbnail is always 150x150 regardless of the aspect ratio. The decoded original
			// is recycled, since the image object refers to the path or URL rather than the
			// bitmap.
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			bitmap.recycle();
			msg.thumbData = bmpToByteArray(bmp, true);

			// 设置消息的多媒体类型
			msg.mediaObject = imageObj;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("img");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享图片
	 *
	 * @param bitmap
	 * @return
	 */
	public boolean shareImage(SCENE scene, Bitmap bitmap) {
		boolean ret = true;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (bitmap == null) {
				throw new Exception("bitmap is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
			// 初始化一个WXImageObject对象
			WXImageObject imageObj = new WXImageObject(bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			// 设置消息的多媒体类型
			msg.mediaObject = imageObj;

			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			bitmap.recycle();
			msg.thumbData = bmpToByteArray(bmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("img");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享音频
	 *
	 * @param url
	 * @return
	 */
	public boolean shareMusic(SCENE scene, String title, String description, byte[] thumb, String url) {
		boolean ret = true;
		try {

			if (mContext == null) {
				throw new Exception("context is null");
			}

			if (url == null || "".equals(url)) {
				throw new Exception("url is null");
			}
			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXMusicObject musicObj = new WXMusicObject();
			// The caller's thumb bytes are passed through unchanged; unlike shareWeb, a null thumb
			// is simply left unset.
			musicObj.musicUrl = url;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = musicObj;

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			if (thumb != null) {
				msg.thumbData = thumb;
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("music");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享视频
	 *
	 * @param url
	 * @return
	 */
	public boolean shareVideo(SCENE scene, String title, String description, byte[] thumb, String url) {
		boolean ret = true;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			// Only the URL is required; title, description and thumb are each set only when
			// non-null.
			if (url == null || "".equals(url)) {
				throw new Exception("url is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXVideoObject videoObj = new WXVideoObject();
			videoObj.videoUrl = url;

			WXMediaMessage msg = new WXMediaMessage(videoObj);

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			if (thumb != null) {
				msg.thumbData = thumb;
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("video");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享网页
	 *
	 * @param url
	 * @return
	 */
	public boolean shareWeb(SCENE scene, String title, String description, byte[] thumb, String url) {
		boolean ret = true;
		try {
			if (mContext == null) {
				throw new Exception("context is null");
			}

			if (url == null || "".equals(url)) {
				throw new Exception("url is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			WXMediaMessage msg = new WXMediaMessage(webpage);

			if (title != null) {
				msg.title = title;
			}
			if (description != null) {
				msg.description = description;
			} else {
				// Description defaults to "" and a missing thumb falls back to the bundled icon,
				// which is how Share's codes 1 and 2 still get a thumbnail.
				msg.description = "";
			}
			if (thumb != null) {
				msg.thumbData = thumb;
			} else {
				msg.thumbData = getCatchImage();
			}
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("webpage");
			req.message = msg;
			req.scene = scene.equals(SCENE.TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}
		return ret;

	}


	/**
	 * 分享文件
	 *
	 * @param thumb
	 * @param title
	 * @return
	 */
	public boolean shareFile(String title, String description, byte[] thumb, String localPath) {
		// Starts at false here, unlike the scene-based methods, but the outcome is the same
		// because success returns sendReq directly.
		boolean ret = false;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (localPath == null || "".equals(localPath)) {
				throw new Exception("localPath is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXFileObject fileObj = new WXFileObject();
			fileObj.filePath = localPath;

			// 构造一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(fileObj);

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			if (thumb != null) {
				msg.thumbData = thumb;
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("file");
			req.message = msg;
			// Files, emoji and app content always go to the session scene; these methods take no
			// scene argument.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享表情
	 *
	 * @param thumbData
	 * @param emojiData
	 * @return
	 */
	public boolean shareEmoji(String title, String description, byte[] thumbData, byte[] emojiData) {
		boolean ret = false;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			// Only null is rejected; an empty array is sent as is.
			if (emojiData == null) {
				throw new Exception("emojiData is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXEmojiObject emoji = new WXEmojiObject();
			emoji.emojiData = emojiData;

			WXMediaMessage msg = new WXMediaMessage(emoji);

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			if (thumbData != null) {
				msg.thumbData = thumbData;
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("emoji");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * @param title
	 * @param description
	 * @param thumbData
	 * @param localPath
	 * @return
	 */
	public boolean shareEmoji(String title, String description, byte[] thumbData, String localPath) {
		boolean ret = false;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (localPath == null || "".equals(localPath)) {
				throw new Exception("localPath is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXEmojiObject emoji = new WXEmojiObject();
			emoji.emojiPath = localPath;

			WXMediaMessage msg = new WXMediaMessage(emoji);
			if (title != null) {
				msg.title = title;
			}
			if (description != null) {
				msg.description = description;
			}

			if (thumbData != null) {
				msg.thumbData = thumbData;
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("emoji");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			return api.sendReq(req);
		} catch (Exception e) {
			ret = false;
			Log.e("WXShareMessage", "WX share error", e);
		}
		return ret;
	}

	/**
	 * 分享应用内容
	 *
	 * @param title
	 * @param extInfo
	 * @param fileData
	 * @return
	 */
	public String shareApp(String title, String description, String extInfo, byte[] fileData) {
		// The result is the transaction id when sendReq returns true, and null on any failure,
		// including a false from sendReq.
		String ret = null;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (extInfo == null || "".equals(extInfo)) {
				throw new Exception("extInfo is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXAppExtendObject appdata = new WXAppExtendObject();
			// fileData is set only when non-null, and the later overload sets filePath only when
			// non-empty, leaving the SDK defaults otherwise.
			if (fileData != null) {
				appdata.fileData = fileData;
			}
			appdata.extInfo = extInfo;

			WXMediaMessage msg = new WXMediaMessage(appdata);

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("appdata");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			boolean flag = api.sendReq(req);
			if (flag) {
				ret = req.transaction;
			}
		} catch (Exception e) {
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	/**
	 * 分享应用内容
	 *
	 * @param title
	 * @param extInfo
	 * @param filePath
	 * @return
	 */
	public String shareApp(String title, String description, String extInfo, String filePath) {
		String ret = null;
		try {
			if (mContext == null) {
				throw new Exception("mContext is null");
			}

			if (extInfo == null || "".equals(extInfo)) {
				throw new Exception("extInfo is null");
			}

			IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

			WXAppExtendObject appdata = new WXAppExtendObject();
			if (filePath != null && !"".equals(filePath)) {
				appdata.filePath = filePath;
			}
			appdata.extInfo = extInfo;

			WXMediaMessage msg = new WXMediaMessage(appdata);

			if (title != null) {
				msg.title = title;
			}

			if (description != null) {
				msg.description = description;
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("appdata");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			boolean flag = api.sendReq(req);
			if (flag) {
				ret = req.transaction;
			}
		} catch (Exception e) {
			Log.e("WXShareMessage", "WX share error", e);
		}

		return ret;
	}

	public void toWX(Activity activity) {
		try {
			// 是否安装微信
			if (!isWXAppInstalled()) {
				ResourceManager mResourceManager = ResourceManager.getInstance(mContext);
				Toast.makeText(mContext, mContext.getString(mResourceManager
						.getStringId("fw_WX_SHARE_TIP2")), Toast.LENGTH_SHORT).show();
				return;
			}

			// 尝试拉起微信
			if (!openWXApp()) {
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			// Failures such as ActivityNotFoundException from the fallback launch are only logged.
			Log.e("WXShareMessage", "toWX error", e);
		}
	}

	/**
	 * Decodes the bundled default icon at full size, crops it to a square and encodes it; if
	 * decoding gives null, bmpToByteArray returns null and the message has no thumbnail.
	 */
	public byte[] getCatchImage() {
		// 默认图标作为缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResourceManager.getInstance(mContext).getDrawableId(
						"fw_default_cmbc_icon"));
		return bmpToByteArray(bitmap, true);
	}
}
