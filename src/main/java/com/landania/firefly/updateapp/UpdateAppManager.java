/*
 * Coordinates an app self-update through one process-wide instance: init starts FwMainService with
 * the check URL and extra info, setUpdateInfo later receives the parsed result and reports its
 * update type and description to the IUpdateAppListener, and startUpdate downloads either the full
 * or the incremental package. updateInfo and the incremental flag are shared by startUpdate,
 * pause, cancel and setUpdateFailed, so the last three act on the same URL the download started
 * with; all of them need setUpdateInfo to have stored a non-null info first.
 */
package com.landania.firefly.updateapp;

import android.content.Context;
import android.content.Intent;

import com.landania.firefly.FwMainService;
import com.landania.firefly.config.GlobalConfig;
import com.landania.firefly.download.DownloadListener;
import com.landania.firefly.download.DownloadManager;
import com.landania.firefly.util.AndroidUtil;

/**
 * app自动更新管理
 * 
 * 
 */
public class UpdateAppManager {
	static final String TAG = UpdateAppManager.class.getSimpleName();

	public static final int UPDATE_TYPE_NO_NEED = 1;
	public static final int UPDATE_TYPE_NEED = 2;
	public static final int UPDATE_TYPE_MUST = 3;

	private static volatile UpdateAppManager instance;

	Context mContext;
	private String mUrl;
	private String extraInfo;
	private IUpdateAppListener listener;
	DownloadListener downloadListener;
	private UpdateAppInfo updateInfo;

	/**
	 * Downloads report to this UpdateDownloadListener built around the manager, not directly to
	 * the caller's downloadListener.
	 */
	private DownloadListener forwardingListener = new UpdateDownloadListener(this);

	boolean incremental; // 是否执行增量

	/**
	 * 取消下载任务
	 */
	public void cancel() {
		if (updateInfo != null) {
			if (incremental) {
				DownloadManager.getInstance(mContext).cancel(
						updateInfo.incrUrl);
			} else {
				DownloadManager.getInstance(mContext).cancel(updateInfo.url);
			}
		}
	}

	/**
	 * init
	 * 
	 * @param url
	 *            url
	 * @param extraInfo
	 *            extra information
	 * @param listener
	 *            listener
	 */
	public void init(String url, String extraInfo, IUpdateAppListener listener) {
		this.mUrl = url;
		this.extraInfo = extraInfo;
		this.listener = listener;
		if (mContext != null) {
			Intent intent = new Intent(mContext, FwMainService.class);
			intent.putExtra("action", "action_update_app");
			intent.putExtra("url", mUrl);
			intent.putExtra("str_other", extraInfo);
			mContext.startService(intent);
		}
	}

	/**
	 * 暂停下载任务
	 */
	public void pause() {
		if (updateInfo != null) {
			if (incremental) {
				DownloadManager.getInstance(mContext).pause(
						updateInfo.incrUrl);
			} else {
				DownloadManager.getInstance(mContext).pause(updateInfo.url);
			}
		}
	}

	/**
	 * 
	 * @param status
	 *            The status code indicating the reason for failure.
	 */
	public void setUpdateFailed(int status) {

		// Reads updateInfo without a null check, so this must follow a non-null setUpdateInfo; the
		// URL chosen matches the one startUpdate downloaded.
		String url = updateInfo.url;
		if (incremental) {
			url = updateInfo.incrUrl;
		}

		if (downloadListener != null) {
			downloadListener.onFailed(url, status);
		}

	}

	/**
	 * set update information.
	 * 
	 * @param updateInfo
	 *            {@link UpdateAppInfo}
	 */
	public void setUpdateInfo(UpdateAppInfo updateInfo) {
		if (updateInfo == null) {
			// 没有升级信息，应该提醒用户无需升级
			notifyFinish(UPDATE_TYPE_NO_NEED, null);
		} else {
			this.updateInfo = updateInfo;
			notifyFinish(this.updateInfo.updateType, this.updateInfo.desc);
		}
	}

	/**
	 * 
	 * @param downloadListener
	 *            downloadListener
	 */
	public void startUpdate(DownloadListener downloadListener) {
		if (updateInfo != null) {
			this.downloadListener = downloadListener;
			if (updateInfo.updateType == UpdateAppManager.UPDATE_TYPE_NEED
					|| updateInfo.updateType == UpdateAppManager.UPDATE_TYPE_MUST) {

				// Reset on each call so a previous incremental choice does not carry over.
				incremental = false;
				// Incremental only when the server allows it and this app version has not already
				// tried one: on version 2.1 with nothing stored, equals(null) is false and the
				// patch is used; the version is then stored, so a second call on 2.1 falls back to
				// the full package.
				if (updateInfo.incrFlag == UpdateAppInfo.INCR_FLAG_OPEN
						&& !AndroidUtil.getAppVersion(mContext).equals(
								GlobalConfig.getInstance(mContext).getString(
										"pre_incr_version", null))) {
					incremental = true;
				}

				if (incremental) {
					// 增量升级
					GlobalConfig.getInstance(mContext).putString(
							"pre_incr_version",
							AndroidUtil.getAppVersion(mContext));
					DownloadManager.getInstance(mContext).start(
							updateInfo.incrUrl, updateInfo.incrMD5,
							forwardingListener);
				} else {
					// 全量升级
					DownloadManager.getInstance(mContext).start(updateInfo.url,
							null, forwardingListener);

				}
			}
		}

	}

	/**
	 * note the update finished.
	 * 
	 * @param code
	 *            int
	 * @param desc
	 *            string
	 */
	private void notifyFinish(int code, String desc) {
		if (listener != null) {
			listener.finish(code, desc);
		}
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 *            Context
	 * @return {@link UpdateAppManager}
	 */
	public static UpdateAppManager getInstance(Context context) {

		if (context == null) {
			return null;
		}
		// Double-checked locking on the volatile field; only the first non-null context is kept,
		// as its application context, and contexts passed later are ignored.
		if (instance == null) {

			synchronized (UpdateAppManager.class) {
				if (instance == null) {
					instance = new UpdateAppManager(context);
				}
			}

		}

		return instance;
	}

	public interface IUpdateAppListener {
		public void finish(int updateType, String desc);
	}

	private UpdateAppManager(Context context) {
		mContext = context.getApplicationContext();
	}

}
