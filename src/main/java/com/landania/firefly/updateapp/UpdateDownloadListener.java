/*
 * Receives download callbacks for an update, logs each one and passes it on to the manager's
 * downloadListener when one is set. The listener is read anew on each callback, so it can be set
 * or changed mid-download. On success it also starts FwMainService to install the downloaded file.
 */
package com.landania.firefly.updateapp;

import android.content.Intent;

import com.landania.firefly.FwMainService;
import com.landania.firefly.download.DownloadListener;
import com.landania.firefly.utils.CMBCLog;

final class UpdateDownloadListener implements DownloadListener {
    final UpdateAppManager appManager;

    UpdateDownloadListener(UpdateAppManager update) {
        this.appManager = update;
    }

    @Override
    public final void onFailed(String url, int reason) {
        CMBCLog.d(UpdateAppManager.TAG, "onFailed ");
        if (appManager.downloadListener != null) {
            appManager.downloadListener.onFailed(url, reason);
        }
    }

    @Override
    public final void onMultipled(String url) {
        CMBCLog.d(UpdateAppManager.TAG, "onMultipled ");
        if (appManager.downloadListener != null) {
            appManager.downloadListener.onMultipled(url);
        }
    }

    @Override
    public final void onPaused(String url) {
        CMBCLog.d(UpdateAppManager.TAG, "onPaused ");
        if (appManager.downloadListener != null) {
            appManager.downloadListener.onPaused(url);
        }
    }

    @Override
    public final void onProgress(String url, short progress) {
        CMBCLog.d(UpdateAppManager.TAG, "progress is " + progress);
        if (appManager.downloadListener != null) {
            appManager.downloadListener.onProgress(url, progress);
        }
    }

    @Override
    public final void onSuccess(String url, String filename) {
        CMBCLog.d(UpdateAppManager.TAG, "onSuccess ");
        if (appManager.downloadListener != null) {
            appManager.downloadListener.onSuccess(url, filename);
        }

        // Without a context no install is started, though the success callback above has already
        // run.
        if (appManager.mContext != null) {
            Intent intent = new Intent(appManager.mContext,
                    FwMainService.class);

            // The incremental flag picks between the incremental and the full install action.
            if (appManager.incremental) {
                intent.putExtra("action",
                        "action_install_app_by_incr");
            } else {
                intent.putExtra("action", "action_install_app");
            }

            // The extra named "url" carries the local file name, not the download URL.
            intent.putExtra("url", filename);
            appManager.mContext.startService(intent);
        }
    }
}
