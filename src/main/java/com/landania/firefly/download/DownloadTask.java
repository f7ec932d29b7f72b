/*
 * Downloads one URL into a file on external storage and reports the outcome through a
 * DownloadListener, while recording state and progress in a shared DownloadBean. run() holds
 * mTaskLock for its whole body. If the bean already says SUCCESS and the file exists, it reports
 * success without downloading. Otherwise it picks a file path, streams the response into it, and
 * strips the temporary suffix. cancel() may be called from another thread: it sets mIsCanceled and
 * aborts the live request, and every step polls isNeedExit(). Equality and hashing use only the
 * URL.
 */
package com.landania.firefly.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.landania.firefly.download.DownloadBean.DownloadState;
import com.landania.firefly.network.CMBCResponseWithStream;
import com.landania.firefly.network.NetClient;
import com.landania.firefly.network.NetError;
import com.landania.firefly.util.AndroidUtil;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

class DownloadTask implements Runnable {
	/**
	 * file download url
	 */
	protected String mUrl;
	/**
	 * file md5 for compare when the same url file is different
	 */
	protected String mMd5;
	/**
	 * file local filepath
	 */
	protected String mFilepath;
	/**
	 * When non-null, the file goes under this directory of the SD path with its URL-derived name;
	 * when null, it goes to the cache area with a timestamp prefix and TMP_SUFFIX.
	 */
	protected String mSavedir;
	
	protected DownloadBean mDownloadBean = new DownloadBean();
	protected boolean mIsFileModified = false;

	/**
	 * Marks cache-area files as incomplete; deleteTmpSuffix renames them without it once the
	 * download has finished.
	 */
	protected static final String TMP_SUFFIX = ".cmbctmp";

	/**
	 * Minimum number of milliseconds between two progress callbacks in the read loop.
	 */
	protected static final int INTERNAL_TIME = 1000;
	/**
	 * context param
	 */
	protected Context mContext;
	protected DownloadListener mListener;
	protected int mErrorCode;
	protected String mFileName;
	protected long mTotalSize;
	/**
	 * run() resets this to false after reporting the cancellation, so the same task can be run
	 * again.
	 */
	protected boolean mIsCanceled = false;
	protected Object mCancelLock = new Object();
	/**
	 * Kept in a field so cancel() can abort a request whose read is still blocking.
	 */
	protected HttpRequestBase mHttpRequest = null;
	protected String TAG;

	/**
	 * Serializes run() calls on the same task.
	 */
	protected Object mTaskLock = new Object();

	/**
	 * The bean is kept by reference, so state and progress changes are visible to whoever holds it
	 * through getDownloadBean().
	 */
	public DownloadTask(Context context, DownloadBean data, DownloadListener listener) {
		mContext = context;
		mListener = listener;
		mDownloadBean = data;
		mUrl = mDownloadBean.getUrl();
		mMd5 = mDownloadBean.getMd5();
		mSavedir = mDownloadBean.getSavedir();
		mFileName = mDownloadBean.getFileName();
		mTotalSize = mDownloadBean.getTotalSize();
	}

	/**
	 * set listener for monitor progress of download task
	 * @param listener
	 */
	public void setListener(DownloadListener listener){
		mListener = listener;
	}
	
	/**
	 * cancel download while downloading
	 */
	public void cancel(){
		// The flag is set before the abort. If the aborted read then fails in downloadFile, run()
		// still sees the cancellation and reports onCanceled rather than onFailed.
		synchronized (mCancelLock) {
			mIsCanceled = true;
		}
		if (mHttpRequest != null) {
			try {
				mHttpRequest.abort();
				mHttpRequest = null;
			} catch (Exception e) {
				CMBCLog.e(TAG, e.getMessage(), e);
			}
		}
	}
	
	public void cancelListener(){
		mListener = null;
	}
	
	/**
	 * Forwards the URL to the listener's onMultipled; does nothing when no listener is set.
	 */
	public void multipled(){
		if (mListener != null) {
			mListener.onMultipled(mUrl);
		}
	}
	
	/**
	 * set file info (specially md5) is modify to reset download state
	 * @param md5
	 */
	public void setMd5(String md5) {
		// Example: stored "" and new "" leaves everything unchanged. Stored "a" and new "b" calls
		// updateMd5, which also writes into the bean. Stored "a" and new null also counts as
		// modified, because equals(null) is false.
		if (TextUtils.isEmpty(mMd5)) {// fresh add new record to download db
			if (!TextUtils.isEmpty(md5)) {
				updateMd5(md5);
			}
		} else {// task exist
			if (!mMd5.equals(md5)) {// file modified
				updateMd5(md5);
			}
		}
	}

	public void setSavedir(String savedir){
		mSavedir = savedir;
	}

	/**  get download bean object info */
	public DownloadBean getDownloadBean(){
		return mDownloadBean;
	}
	
	/**  get download task's current state */
	public DownloadState getState(){
		return mDownloadBean.getDownloadState();
	}
	
	/**  get download task's current url */
	public String getUrl(){
		return mUrl;
	}
	
	/**
	 * Two tasks are equal when their URLs match, which keeps equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (((DownloadTask)o).mUrl.equals(this.mUrl)) {
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return mUrl.hashCode();
	}
	
	protected void updateFilepath(String fileName) {
		mIsFileModified = true;
		mFilepath = fileName;
	}

	protected void updateMd5(String md5) {
		mIsFileModified = true;
		mMd5 = md5;
		mDownloadBean.setMd5(md5);
	}

	/**
	 * get filename from DownloadBean or download url, set to mFileName
	 * 
	 * @param downloadUrl
	 */
	protected void getfileNameFromUrl(String downloadUrl) {
		if (isNeedExit()) {
			return;
		}
		// Builds a name only when the bean had none, so a name kept from an earlier run is reused.
		if (TextUtils.isEmpty(mFileName)) {
			String buildFileName = "";

			String cacheDir = "";
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String cachePath = mContext.getExternalCacheDir().getAbsolutePath();
					// Takes the parent of the external cache dir, e.g.
					// "/sdcard/Android/data/pkg/cache" becomes "/sdcard/Android/data/pkg".
					cacheDir = cachePath.substring(0, cachePath.lastIndexOf("/"));
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdir();
					}
				}
			} catch (Exception e) {
				CMBCLog.e(TAG, e.getMessage(), e);
				// Falls back to the storage root, for example when getExternalCacheDir() returns
				// null and the dereference throws.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
			}

			if (!TextUtils.isEmpty(downloadUrl)) {
				String tmpName = "";

				int i = downloadUrl.lastIndexOf("/");
				if (i > 0) {
					tmpName = downloadUrl.substring(i + 1);
				}

				i = tmpName.lastIndexOf("=");
				if (i > 0) {
					tmpName = tmpName.substring(i + 1);
				}

				if (mSavedir != null) {// using the storage of app self
					// mkdir creates only the last directory level. Names here carry no TMP_SUFFIX,
					// so deleteTmpSuffix returns true without renaming.
					buildFileName = AndroidUtil.getSDPath() + '/' + mSavedir
							+ "/";
					File dir = new File(buildFileName);
					if (!dir.exists()) {
						dir.mkdir();
					}
					// The cache branch yields names like cacheDir + "/<millis>x.apk.cmbctmp"; the
					// millisecond prefix keeps repeated downloads of one URL apart.
					buildFileName += tmpName;
				} else {
					// using the cache path
					buildFileName = cacheDir + "/"
							+ System.currentTimeMillis() + tmpName
							+ TMP_SUFFIX;
				}
				mFileName = buildFileName;
				mDownloadBean.setFileName(mFileName);
			}

		}

	}

	/**
	 * Download the url and store to filepath
	 * 
	 * @param urlstring
	 * @param filepath
	 * @return boolean
	 */
	protected boolean downloadFile(String urlstring, String filepath) {
		if (isNeedExit()) {
			return false;
		}
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		try {
			File file = new File(filepath);
			// The request is stored before execution so cancel() can reach it.
			mHttpRequest = new HttpGet(urlstring);
			CMBCResponseWithStream response = NetClient.getStreamFromWeb(mContext,
					mHttpRequest);
			if (isNeedExit()) {
				return false;
			}
			if (response.isSuccess()) {
				randomAccessFile = new RandomAccessFile(file, "rw");
				// Truncates leftover bytes, so every download restarts from byte zero; there is no
				// resume.
				randomAccessFile.setLength(0);
				inputStream = response.getStream();
				// Takes the response size when the stored size is unknown or the response reports
				// one. Example: stored 5000 and response -1 keeps 5000.
				if (mTotalSize <= 0 || response.getStreamSize() > 0) {
					mTotalSize = response.getStreamSize();
					mDownloadBean.setTotalSize(mTotalSize);
				}
				
				if (inputStream != null) {
					byte[] buffer = new byte[1024];
					int size = 0;
					long alreadySize = 0;
					long last = 0;
					while ((size = inputStream.read(buffer, 0, buffer.length)) > 0) {
						if (isNeedExit()) {
							return false;
						}
						randomAccessFile.write(buffer, 0, size);
						alreadySize += size;
						long current = System.currentTimeMillis();
						// The first chunk always reports, because last starts at 0. Example: 51200
						// of 102400 bytes gives 50. A zero total makes the float infinite or NaN,
						// and onProgress clamps the cast result.
						if (current - last > INTERNAL_TIME) {
							last = current;
							onProgress((short) (alreadySize * 1.0f / mTotalSize * 100f));
						}
					}
					// Counts as complete only when the bytes read reach the total; an unknown
					// total of -1 accepts any length.
					if (alreadySize >= mTotalSize) {
						return true;
					}
				}
			} else {
				mErrorCode = response.getErrorCode();
				return false;
			}
		} catch (FileNotFoundException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			mErrorCode = NetError.FILE_NOT_FOUNED;
		} catch (IOException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			mErrorCode = NetError.IO_EXCEPTION;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					CMBCLog.e(TAG, e.getMessage(), e);
				}
			}
			if (randomAccessFile != null) {
				try {
					// Syncs to disk before closing, so the data is written out before
					// deleteTmpSuffix renames the file.
					randomAccessFile.getFD().sync();
					randomAccessFile.close();
				} catch (IOException e) {
					CMBCLog.e(TAG, e.getMessage(), e);
				}
			}
		}
		return false;
	}

	/**
	 * Delete TMP_SUFFIX suffix of the filepath, filepath must not null
	 * 
	 * @param filepath
	 */
	protected boolean deleteTmpSuffix(String filepath) {
		if (isNeedExit()) {
			return false;
		}
		// Paths without the suffix count as success and need no rename.
		if (!filepath.contains(TMP_SUFFIX)) {// not a temporary file
			return true;
		}

		File file = new File(filepath);
		// Strips from the last occurrence of the suffix, e.g. "…x.apk.cmbctmp" becomes "…x.apk".
		String newfilepath = filepath.substring(0,
				filepath.lastIndexOf(TMP_SUFFIX));

		File newfile = new File(newfilepath);
		boolean flag = false;
		// A missing temp file leaves flag false, so the method returns false.
		if (file.exists()) {
			if (newfile.exists()) {// delete if exists
				newfile.delete();
			}
			flag = file.renameTo(newfile);
			if (!flag) {
				mErrorCode = NetError.FILE_RENAME_FAILED;
			} else {
				mDownloadBean.setFileName(newfilepath);
				mFileName = newfilepath;
			}
		}
		return flag;
	}

	@Override
	public void run() {
		synchronized (mTaskLock) {
			String url = "";
			// A SUCCESS record with an existing file reports success without network access. A
			// missing file resets the state and progress to 0 and falls through to a fresh
			// download. The onProgress(0) call then passes the regression check and updates the
			// database and the listener.
			if (mDownloadBean.getDownloadState().equals(DownloadState.SUCCESS)) {
				if (mFileName == null || !new File(mFileName).exists()) {
					// reset download state and start download again
					mDownloadBean.setDownloadState(DownloadState.DOWNLOADING);
					mDownloadBean.setProgress((short) 0);
					onProgress((short) 0);
				} else {
					url = mUrl;
					onSuccessWithoutUpdateDb();
					return;
				}
			}
			boolean downloadRes = false;

			url = mUrl;
			if (TextUtils.isEmpty(url)) {
				// url is nil
				onFailed(NetError.URL_IS_EMPTY);
				return;
			}

			// Both path selection and the download itself require mounted external storage.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// sdcard is mounted
				getfileNameFromUrl(url);
				mDownloadBean.setDownloadState(DownloadState.DOWNLOADING);
				mDownloadBean.setProgress((short) 0);
				downloadRes = downloadFile(url, mFileName);
				if (downloadRes) {
					downloadRes = deleteTmpSuffix(mFileName);
				}
			} else {
				// sdcard not exists
				downloadRes = false;
				mErrorCode = NetError.SDCARD_NOT_MOUNTED;
			}
			// Cancellation takes precedence over the download result.
			if (mIsCanceled) {
				onCanceled();
				mIsCanceled = false;
			} else {
				if (downloadRes) {
					onSuccess();
				} else {
					onFailed(mErrorCode);
				}
			}
		}
	}

	/**
	 * check thread is cancel
	 */
	protected boolean isNeedExit() {
		return this.mIsCanceled;
	}

	/**
	 * is occur onCancel is is canceled by user
	 */
	protected void onCanceled() {
		// Only updates the state; the listener is not called.
		mDownloadBean.setDownloadState(DownloadState.CANCELED);
	}

	protected void onFailed(int errorCode) {
		mDownloadBean.setDownloadState(DownloadState.FAILED);
		if(mListener != null){
			mListener.onFailed(mUrl, errorCode);
		}
	}

	/**
	 * occur when onProgress
	 */
	protected void onProgress(short progress) {
		// Clamps the value to 0..100 and ignores decreases, so the stored progress never goes
		// backwards. Each accepted value is written to the database through DownloadDBHandler and
		// then sent to the listener.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		if (progress < mDownloadBean.getProgress()) {
			return;
		}
		mDownloadBean.setProgress(progress);
		DownloadDBHandler dbHandler = new DownloadDBHandler(mContext);
		dbHandler.updateProgress(mUrl, progress);
		if(mListener != null){
			mListener.onProgress(mUrl, progress);
		}
	}

	/**
	 * occur when onSuccess
	 */
	protected void onSuccess() {
		onSuccessWithoutUpdateDb();
	}

	protected void onSuccessWithoutUpdateDb() {
		// Marks the bean complete, then sends the listener a final 100 followed by onSuccess with
		// mFileName, which by then no longer has the temporary suffix.
		mDownloadBean.setProgress((short) 100);
		mDownloadBean.setCurrentDownloadedSize(mTotalSize);
		mDownloadBean.setDownloadState(DownloadState.SUCCESS);
		if(mListener != null){
			mListener.onProgress(mUrl, (short)100);
			mListener.onSuccess(mUrl, mFileName);
		}
	}

}
