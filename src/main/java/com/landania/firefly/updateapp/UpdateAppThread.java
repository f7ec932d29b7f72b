/*
 * Fetches update information off the main thread: it builds request parameters from the extra
 * string, posts them to the update URL, parses the response into an UpdateAppInfo and hands it to
 * the handler as MSG_UPDATE_APP in msg.obj.
 */
package com.landania.firefly.updateapp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.landania.firefly.FwMainService;
import com.landania.firefly.network.NetClient;

import org.json.JSONObject;

/**
 * async thread to update application.
 * 
 * 
 */
public class UpdateAppThread extends Thread {
	private static final String TAG = UpdateAppThread.class.getSimpleName();
	private Context mContext;
	private String mUrl;
	private String extraParams;
	private Handler mHandler;

	/**
	 * Initiate update thread.
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler
	 * @param url
	 *            update url
	 * @param extra
	 *            extra information
	 */
	public UpdateAppThread(Context context, Handler handler, String url,
			String extra) {
		super();
		// Keeps the application context rather than the given one, so the thread holds no
		// reference to a shorter-lived context.
		this.mContext = context.getApplicationContext();
		this.mHandler = handler;
		this.mUrl = url;
		this.extraParams = extra;

	}

	@Override
	public void run() {
		JSONObject jsonObject = NetClient.genParamaters(mContext,
				extraParams, "");
		UpdateAppInfo appInfo = UpdateAppInfo.parse(NetClient.getJsonFromTeslaWeb(mContext, mUrl,
				jsonObject, NetClient.HttpType.HTTP_POST).getOutput());

		// obtainMessage binds the message to this handler, so it is delivered on the handler's own
		// thread.
		Message msg = mHandler.obtainMessage();
		msg.what = FwMainService.MSG_UPDATE_APP;
		msg.obj = appInfo;
		mHandler.sendMessage(msg);
	}

}
