/*
 * Runs on the handler's thread and turns messages posted for FwMainService into update-manager
 * calls or an app install. After handling each finished job, it clears the service's reference to
 * that worker thread. Remote-menu messages are received and ignored.
 */
package com.landania.firefly;

import android.os.Handler;
import android.os.Message;

import com.landania.firefly.network.NetError;
import com.landania.firefly.updateapp.UpdateAppInfo;
import com.landania.firefly.updateapp.UpdateAppManager;
import com.landania.firefly.utils.CMBCLog;

final class MessageHandler extends Handler {
    final FwMainService service;
    
    MessageHandler(FwMainService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        CMBCLog.d("FwMainService", "msg is " + msg.what);
        switch (msg.what) {
            case FwMainService.MSG_INIT_REMOTE_MENU_SUC:
            case FwMainService.MSG_INIT_REMOTE_MENU_FAILED:
            case FwMainService.MSG_INIT_REMOTE_MENU_UPDATE:
                break;
            case FwMainService.MSG_UPDATE_APP:
                // msg.obj must be an UpdateAppInfo, or the cast throws ClassCastException.
                UpdateAppInfo info = (UpdateAppInfo) msg.obj;
                UpdateAppManager
                        .getInstance(service.getApplicationContext())
                        .setUpdateInfo(info);
                // Clearing the field marks the update check as finished on the service.
                service.updateThread = null;
                break;
            case FwMainService.MSG_MERGE_PATCH_SUC:
                // Installs the package found at the fixed path /sdcard/merged.apk.
                service.installApp("/sdcard/merged.apk");
                service.mergeThread = null;
                break;
            case FwMainService.MSG_MERGE_PATCH_FAILED:
                // Nothing is installed here; the failure code is passed to UpdateAppManager
                // instead.
                UpdateAppManager.getInstance(service
                        .getApplicationContext()).setUpdateFailed(
                        NetError.MERGED_APP_FAILED);
                service.mergeThread = null;
            default:
                break;
        }
    }
}
