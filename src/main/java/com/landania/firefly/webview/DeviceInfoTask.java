/*
 * Builds a JSON reply describing the device and the installed app, then calls the page's
 * JavaScript function named by the "success" field of the arguments, passing that reply as a
 * single-quoted string. The task is a Runnable built from the bridge object and the raw argument
 * text, and the bridge's activity supplies the package manager and the web view.
 */
package com.landania.firefly.webview;

import android.content.pm.PackageManager;
import android.os.Build;

import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's success callback with the device: platform, model, system version and the
 * app's version.
 */
final class DeviceInfoTask implements Runnable {
    final InteractJsForComm comm;
    private final String jsonArgs;

    DeviceInfoTask(InteractJsForComm comm, String jsonArgs) {
        this.comm = comm;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        JSONObject arg = null;
        try {
            // Unparsable arguments end the task after logging, so the page gets no callback at
            // all.
            arg = new JSONObject(jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }
        // optString gives "" when "success" is missing, so the script then has an empty function
        // name.
        String callback = arg.optString("success");

        String appVersion = "";
        try {
            // If the lookup fails, appVersion stays "" and the reply still goes out, with an empty
            // version.
            appVersion = comm.mAct.getPackageManager().getPackageInfo(comm.mAct.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
            jvalue.put("platform", "android");
            jvalue.put("model", Build.MODEL);
            jvalue.put("osVersion", Build.VERSION.RELEASE);
            jvalue.put("appVersion", appVersion);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
