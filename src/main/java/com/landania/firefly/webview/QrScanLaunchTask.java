/*
 * Bridges a page request to the scan activity: run records the page's callback and starts the
 * activity, and the same object, registered as the activity's result listener, answers when the
 * activity returns.
 */
package com.landania.firefly.webview;

import android.content.Intent;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.activity.TdActivity;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the scan screen and answers the page's success callback with the scanned text ("data"),
 * or with success false when the screen closed without a scan.
 */
final class QrScanLaunchTask implements Runnable, RemoteMenuBaseActivity.ActivityResultListener {
    static final int REQUEST_CODE_SCAN = 0x3E9;
    /** the result code TdActivity gives a scan */
    static final int RESULT_CODE_SCANNED = 1001;

    final InteractJsForComm comm;
    private final String jsonArgs;
    private String callback;

    QrScanLaunchTask(InteractJsForComm comm, String jsonArgs) {
        this.comm = comm;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        JSONObject arg = null;
        try {
            arg = new JSONObject(jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }
        callback = arg.optString("success");
        // Registered before starting, so the result cannot arrive without a listener; run must
        // come before onActivityResult, since callback is set here.
        comm.mAct.setActivityResultListener(this);
        comm.mAct.startActivityForResult(new Intent(comm.mAct, TdActivity.class), REQUEST_CODE_SCAN);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests that reach the same listener are ignored.
        if (requestCode != REQUEST_CODE_SCAN) {
            return;
        }
        // Both the result code and a returned intent are needed; a cancel gives success false.
        boolean scanned = resultCode == RESULT_CODE_SCANNED && data != null;
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, scanned);
            jvalue.put(InteractJsForComm.JSON_ERMSG, scanned ? "" : "no scan");
            if (scanned) {
                // A missing "result" extra is null, which leaves "data" out.
                jvalue.put("data", data.getStringExtra("result"));
            }
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // Backslashes are doubled first and single quotes escaped after, so the JSON survives
        // inside the single-quoted JavaScript string; the other order would double the backslashes
        // added for the quotes.
        String quoted = jvalue.toString().replace("\\", "\\\\").replace("'", "\\'");
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + quoted + "')");
    }
}
