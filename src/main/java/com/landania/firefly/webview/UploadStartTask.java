/*
 * Connects a page upload request to UploadThread: run registers this object as the activity's
 * upload listener and starts the thread with the activity's handler. The listener methods then
 * turn each event into a call of one of the two page functions. The final events unregister the
 * listener before they answer.
 */
package com.landania.firefly.webview;

import com.landania.firefly.upload.UploadListener;
import com.landania.firefly.upload.UploadThread;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the page's file, reporting each progress step to the progress callback and the server's
 * answer ("data") or the failure ("errorCode") to the success callback.
 */
final class UploadStartTask implements Runnable, UploadListener {
    final InteractJsForComm comm;
    private final String newName;
    private final String uploadFile;
    private final String targetFileName;
    private final String url;
    private final float zoomRate;
    private final String inputParams;
    private final String successCallback;
    private final String progressCallback;

    UploadStartTask(InteractJsForComm comm, String newName, String uploadFile, String targetFileName,
            String url, float zoomRate, String inputParams, String successCallback, String progressCallback) {
        this.comm = comm;
        this.newName = newName;
        this.uploadFile = uploadFile;
        this.targetFileName = targetFileName;
        this.url = url;
        this.zoomRate = zoomRate;
        this.inputParams = inputParams;
        this.successCallback = successCallback;
        this.progressCallback = progressCallback;
    }

    @Override
    public final void run() {
        comm.mAct.addUploadListener(this);
        // Every page parameter goes through unchanged; this task only relays the events.
        new UploadThread(comm.mAct, comm.mAct.mHandler, newName, uploadFile, targetFileName, url, zoomRate,
                inputParams).start();
    }

    @Override
    public void onProgress(int progress) {
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
            jvalue.put("progress", progress);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // The JSON holds only a boolean, an empty string and a number, so it needs no escaping
        // inside the single quotes.
        comm.mAct.mWebview.loadUrl("javascript:" + progressCallback + "('" + jvalue + "')");
    }

    @Override
    public void onSuccess(String result) {
        // onSuccess and onFailed both end the upload, so each removes the listener before
        // answering.
        comm.mAct.removeUploadListener();
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
            jvalue.put("data", result);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // The server's text may hold quotes or backslashes, so it is escaped, backslashes first,
        // for the single-quoted string.
        String quoted = jvalue.toString().replace("\\", "\\\\").replace("'", "\\'");
        comm.mAct.mWebview.loadUrl("javascript:" + successCallback + "('" + quoted + "')");
    }

    @Override
    public void onFailed(int errorCode) {
        comm.mAct.removeUploadListener();
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, false);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "upload failed");
            jvalue.put("errorCode", errorCode);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // Failures answer the success function with success false; the fixed text and the number
        // need no escaping.
        comm.mAct.mWebview.loadUrl("javascript:" + successCallback + "('" + jvalue + "')");
    }
}
