/*
 * Runs a patch merge off the calling thread: it passes the target and patch paths to
 * PatchClient.applyPatchToOwn and reports the outcome to the handler as MSG_MERGE_PATCH_SUC or
 * MSG_MERGE_PATCH_FAILED. Construct it with both paths, then start it; the handler receives one of
 * those two messages, or none when either path is empty.
 */
package com.landania.firefly.updateapp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.landania.firefly.FwMainService;
import com.landania.firefly.patch.PatchClient;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.io.IOException;

/**
 * 合并补丁线程类
 * 
 */
public class MergePatchThread extends Thread {
    private static final String TAG = MergePatchThread.class.getSimpleName();

    private Context mContext;
    private Handler mHandler;
    private String patchPath;
    private String targetPath;

    public MergePatchThread(Context context, Handler handler,
            String patchPath, String targetPath) {
        super();
        this.mContext = context;
        this.mHandler = handler;
        this.patchPath = patchPath;
        this.targetPath = targetPath;
    }

    /**
     * 把补丁合并到当前应用apk内容
     */
    @Override
    public void run() {
        if (TextUtils.isEmpty(patchPath) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        // Any existing file at the target path is removed before the merge, so an earlier output
        // is not left there.
        File targetApk = new File(targetPath);
        if (targetApk.exists()) {
            targetApk.delete();
        }

        try {
            PatchClient.applyPatchToOwn(mContext, targetPath, patchPath);
            mHandler.sendEmptyMessage(FwMainService.MSG_MERGE_PATCH_SUC);
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
            mHandler.sendEmptyMessage(FwMainService.MSG_MERGE_PATCH_FAILED);
        }
    }

}
