/*
 * Downloads one URL to a local file in a way that can be paused and resumed. run works through the
 * steps in order: restart a recorded success whose file is gone, record the row in the database,
 * download with an HTTP Range starting at mRange, check the MD5, strip the temporary suffix, then
 * report cancel, pause, success or failure. mRange is both the resume offset and the saved
 * progress, and it is kept in step with the DownloadBean and DownloadDBHandler. pause sets a flag
 * that isNeedExit polls and aborts the request in flight. run holds mTaskLock for its whole
 * length, so a second run on the same object waits for the first to finish.
 */
package com.landania.firefly.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.cmbc.mbank.security.MD5;

import com.landania.firefly.download.DownloadBean.DownloadState;
import com.landania.firefly.network.CMBCResponseWithStream;
import com.landania.firefly.network.NetClient;
import com.landania.firefly.network.NetError;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.client.methods.HttpGet;

public class DownloadTaskWithPause extends DownloadTask {

    /**
     * Set by pause and read through isNeedExit; run clears it after it has recorded the PAUSE
     * state.
     */
    protected boolean mIsPaused = false;

    protected Object mLock = new Object();

    private Object mPauseLock = new Object();
    
    private Object mTaskLock = new Object();
    
    /**
     * True only while run is inside mTaskLock; pause returns at once when this is false, so
     * pausing a task that has not started does nothing.
     */
    private boolean mRunning = false;
    
    /**
     * Byte offset already stored in the file. It starts from the bean's saved size, is used as the
     * Range start and the seek position, and is refreshed at most once a second while bytes
     * arrive.
     */
    protected long mRange;

    public DownloadTaskWithPause(final Context context, final DownloadBean bean, final String url, final DownloadListener listener) {
        super(context, bean, listener);
        mRange = mDownloadBean.getCurrentDownloadedSize();
    }
    
    public DownloadTaskWithPause(final Context context, final DownloadBean bean, final DownloadListener listener) {
        super(context, bean, listener);
        mRange = mDownloadBean.getCurrentDownloadedSize();
    }

    /**
     * An empty expected hash always passes. On a mismatch, the sizes, progress, local file and
     * database row are all reset, so the next run starts again from byte zero.
     */
    protected boolean checkMd5Success() {

        if (isNeedExit()) {
            return false;
        }

        if (TextUtils.isEmpty(mMd5)) {
            return true;
        }

        String md5 = MD5.getFileMD5(mFileName);

        CMBCLog.d(TAG, "md5 is " + md5 + " server MD5 is " + mMd5);

        boolean md5Matches = mMd5.equalsIgnoreCase(md5);

        if (!md5Matches) {
            mErrorCode = NetError.CHECK_MD5_FAILED;
            mTotalSize = 0;
            mRange = 0;
            mDownloadBean.setTotalSize(0);
            mDownloadBean.setCurrentDownloadedSize(0);
            mDownloadBean.setProgress((short) 0);

            try {
                new File(mFileName).delete();
            } catch (Exception e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            }
            new DownloadDBHandler(mContext).delete(mUrl);
        }
        return md5Matches;
    }

    @Override
    protected boolean downloadFile(final String url, final String fileName) {
        if (isNeedExit()) {
            return false;
        }

        // The file is already complete when the offset has reached a known total, e.g. mRange 5000
        // and mTotalSize 5000 returns true with no request. The mRange > 0 test stops a fresh
        // task, where both are 0, from skipping the download.
        if (mRange >= mTotalSize && mRange > 0) {
            return true;
        }

        boolean downloadResult = true;

        CMBCResponseWithStream response = null;

        // InputStream from network
        InputStream inputStreamNet = null;

        // File
        File localFile = new File(fileName);

        // outputstream
        RandomAccessFile output = null;

        // every update progress interval
        long currProgTime = 0;

        // use for progress in range
        long currentDownloadSize = 0;

        // current timer
        long currentTime = 0;

        try {

            mHttpRequest = new HttpGet(url);

            if (mRange > 0) {
                // Asks the server for the rest of the file only, e.g. mRange 4096 sends
                // "bytes=4096-".
                mHttpRequest.setHeader("RANGE", "bytes=" + mRange + "-");
            }

            response = NetClient.getStreamFromWeb(mContext, mHttpRequest);

            // A pause or cancel can arrive while the connection is being opened, so the flag is
            // checked again before any file is touched.
            if (isNeedExit()) {
                downloadResult = false;
                return downloadResult;
            }

            if (!response.isSuccess()) {
                downloadResult = false;

                mErrorCode = response.getErrorCode();

                return downloadResult;
            }

            output = new RandomAccessFile(localFile, "rw");

            inputStreamNet = response.getStream();

            // The total is only taken from the response when none is known yet, and it is then
            // saved to both the database and the bean.
            if (mTotalSize <= 0) {
                mTotalSize = response.getStreamSize();
                new DownloadDBHandler(mContext).updateTotalSize(mUrl, mTotalSize);
                mDownloadBean.setTotalSize(mTotalSize);
            }

            // Counts from the offset so that it always holds the absolute position in the file,
            // not just the bytes of this session.
            currentDownloadSize = mRange;

            int len = 0;

            if (inputStreamNet != null) {

                byte[] bytes = new byte[1024];

                // Mode "rw" keeps the existing contents, and seeking to the offset makes the
                // resumed bytes land right after the saved ones.
                output.seek(mRange);

                while ((len = inputStreamNet.read(bytes, 0, bytes.length)) > 0) {

                    // Checked after every read of up to 1024 bytes, so a pause or cancel stops the
                    // loop within one chunk.
                    if (isNeedExit()) {
                        downloadResult = false;
                        break;
                    }

                    output.write(bytes, 0, len);

                    currentDownloadSize += len;

                    // Progress is saved at most once a second; because currProgTime starts at 0,
                    // the first chunk always saves. Bytes written after the last save are not
                    // counted in mRange, so a resume writes them again over the same region.
                    currentTime = System.currentTimeMillis();
                    // 间隔1秒更新下进度
                    if ((currentTime - currProgTime) <= 1000) {
                        continue;
                    } else {
                        currProgTime = currentTime;
                    }
                    // 更新当前已经下载大小
                    mRange = currentDownloadSize;
                    mDownloadBean.setCurrentDownloadedSize(mRange);
                    new DownloadDBHandler(mContext).updateDownloadedSize(mUrl, mRange);
                    
                    // Percentage of the total, e.g. mRange 2500 of mTotalSize 10000 gives 25.
                    onProgress((short) ((float) mRange / mTotalSize * 100.0f));
                }

                // A stream that ends early, or a loop that stopped on exit, counts as a failure;
                // only reaching the full size keeps the result true.
                if (currentDownloadSize < mTotalSize) {
                    downloadResult = false;
                }

            } else {
                downloadResult = false;
            }
        } catch (FileNotFoundException e) {
            CMBCLog.e(TAG, e.getMessage(), e);

            // 创建本地保存文件失败
            downloadResult = false;
            mErrorCode = NetError.FILE_NOT_FOUNED;

        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);

            downloadResult = false;
            mErrorCode = NetError.IO_EXCEPTION;

        } finally {
            if (inputStreamNet != null) {
                try {
                    inputStreamNet.close();
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }

            if (output != null) {
                try {
                    // Forces the written bytes out to the device before the file is closed.
                    output.getFD().sync();
                    output.close();
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }
        }

        return downloadResult;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public DownloadState getState() {
        return mDownloadBean.getDownloadState();
    }

    @Override
    public int hashCode() {
        // Hashes by URL alone.
        return mUrl.hashCode();
    }

    @Override
    protected boolean isNeedExit() {
        // Polled at each stage of a download, so pause and cancel share one way out.
        return mIsPaused || mIsCanceled;
    }

    @Override
    protected void onCanceled() {
        // Removing the row means a cancelled download cannot be resumed later.
        new DownloadDBHandler(mContext).delete(mUrl);
        super.onCanceled();
    }

    @Override
    protected void onFailed(int errorCode) {
        new DownloadDBHandler(mContext).updateState(mUrl, DownloadState.FAILED);
        super.onFailed(errorCode);
    }

    @Override
    protected void onSuccess() {
        // Marks the full size as downloaded, records the finish time and saves the whole bean in
        // one update.
        mDownloadBean.setDownloadState(DownloadState.SUCCESS);
        mDownloadBean.setCurrentDownloadedSize(mTotalSize);
        mDownloadBean.setFinishTime(System.currentTimeMillis());
        new DownloadDBHandler(mContext).update(mDownloadBean);
        super.onSuccess();
    }

    /**
     * Does nothing unless run is active. Otherwise it sets the pause flag and aborts the current
     * request, so that the download loop ends and run records PAUSE.
     */
    public void pause() {
    	
    	if(!mRunning){
    		return;
    	}
    	
        synchronized (mPauseLock) {
            mIsPaused = true;
            CMBCLog.w(TAG, "task pause");
        }

        if (mHttpRequest != null) {
            try {
            	CMBCLog.w(TAG, "mHttpRequest abort");
                mHttpRequest.abort();
                mHttpRequest = null;
            } catch (Exception e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Order of the final checks matters: cancel wins over pause, and pause wins over the download
     * result, so a download stopped by either is never reported as failed.
     */
    @Override
    public void run() {
    	synchronized (mTaskLock) {
            try {
            	mRunning = true;
            	
                boolean downloadResult = true;

                DownloadDBHandler downloadDBHandler = new DownloadDBHandler(mContext);

                // A recorded success with its file still present is only reported again. If the
                // file is missing, sizes and progress are reset and saved, so the download starts
                // over.
                if (((mDownloadBean.getDownloadState()).equals(DownloadState.SUCCESS))) {
                    if ((mFileName != null) && (new File(mFileName)).exists()) {
                        onSuccessWithoutUpdateDb();
                        return;
                    } else {
                        // file missing, restart download
                        mTotalSize = 0;
                        mRange = 0;
                        mDownloadBean.setDownloadState(DownloadState.DOWNLOADING);
                        mDownloadBean.setCurrentDownloadedSize(0);
                        mDownloadBean.setProgress((short) 0);
                        mDownloadBean.setFileName(mFileName);
                        downloadDBHandler.update(mDownloadBean);

                        onProgress((short) 0);
                    }
                }

                if (TextUtils.isEmpty(mUrl)) {
                    onFailed(NetError.URL_IS_EMPTY);
                    return;
                }

                getfileNameFromUrl(mUrl);

                mDownloadBean.setDownloadState(DownloadState.DOWNLOADING);

                downloadDBHandler.insert(mDownloadBean);

                onProgress(mDownloadBean.getProgress());

                // Downloading needs external storage in the mounted state; otherwise the task
                // fails with SDCARD_NOT_MOUNTED.
                boolean isMounted = Environment.getExternalStorageState().equals("mounted");
                if (isMounted) {

                    // 3、本地文件下载

                    downloadResult = downloadFile(mUrl, mFileName);

                    // 4、MD5校验

                    if (downloadResult) {
                        // Each later step runs only if every step before it succeeded.
                        downloadResult = checkMd5Success();
                    }

                    // 5、去后缀，改名
                    if (downloadResult) {
                        downloadResult = deleteTmpSuffix(mFileName);
                    }
                } else {
                    downloadResult = false;
                    mErrorCode = NetError.SDCARD_NOT_MOUNTED;
                }

                CMBCLog.w(TAG, "run end");

                // 5、如果用户已取消，清空数据
                // 6、如果失败，记录失败状态
                // 7、如果当前任务已经完成，相关数据记录
                if (mIsCanceled) {
                    // 回调用户方法
                    onCanceled();
                    // The flag is cleared so that the same object can be run again without exiting
                    // at once.
                    mIsCanceled = false;
                } else if (mIsPaused) {
                    // 记录当前下载状态
                    new DownloadDBHandler(mContext).updateState(mUrl, DownloadState.PAUSE);
                    mDownloadBean.setDownloadState(DownloadState.PAUSE);
                    
                    CMBCLog.w(TAG, "task onpaused");
                    mIsPaused = false;
                } else if (downloadResult) {
                    onSuccess();
                } else {
                    onFailed(mErrorCode);
                }
            } finally{
            	
            	// Reset even on the early returns above, so pause is only accepted while a run is
            	// in progress.
            	mRunning = false;
            }
		}
    }

    @Override
    public void setMd5(String md5) {

        // A new hash is saved only when it differs from the stored one. An empty value is ignored
        // when none is stored, but once one is stored any different value, even an empty one,
        // replaces it.
        if (TextUtils.isEmpty(mMd5)) {
            if (!TextUtils.isEmpty(md5)) {
                updateMd5(md5);
            }
        } else {
            if (!mMd5.equals(md5)) {
                updateMd5(md5);
            }
        }

    }

    @Override
    protected void updateMd5(String md5) {
        // Writes the database first, then passes the value to the superclass.
        new DownloadDBHandler(mContext).updateMd5(mUrl, md5);
        super.updateMd5(md5);
    }
}
