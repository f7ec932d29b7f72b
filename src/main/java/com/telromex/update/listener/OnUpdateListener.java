/*
 * Callback set for an update flow: update needed, check start and finish, and download start,
 * progress and finish.
 */
package com.telromex.update.listener;

import com.telromex.unialarm.entry.bean.UpdateInfo;

public interface OnUpdateListener {
    void isNeedUpdate();
    void onFinishCheck(UpdateInfo updateInfo);
    void onStartCheck();
    void onStartDownload();
    void onDownloading(int progress);
    void onFinshDownload();
}
