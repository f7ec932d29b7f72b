/*
 * Receives the result of an activity started to pick a picture and reports to the page whether a
 * picture now sits at a fixed file path. Depending on the request's "type", it either copies the
 * returned content URI into that path or only checks that the path exists. It then calls the
 * page's function with success, an error message and, on success, the path. The arguments, path
 * and callback name are fixed at construction, so one instance serves one pick.
 */
package com.landania.firefly.webview;

import android.app.Activity;
import android.content.Intent;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the picture chosen for selectPic: a gallery pick (request 1) is copied to the file path, a
 * photo (request 0) is already there. The success callback gets the path as "data", or success
 * false when no picture came.
 */
final class ImagePickResultListener implements RemoteMenuBaseActivity.ActivityResultListener {
    final InteractJsForComm comm;
    private final JSONObject args;
    private final String filePath;
    private final String callback;

    ImagePickResultListener(InteractJsForComm comm, JSONObject args, String filePath, String callback) {
        this.comm = comm;
        this.args = args;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of any request other than 0 or 1 are ignored, and the page gets no answer for
        // them.
        if (requestCode != 0 && requestCode != 1) {
            return;
        }
        boolean picked = false;
        // A cancelled or failed result leaves picked false, and the page is still answered.
        if (resultCode == Activity.RESULT_OK) {
            // With type "photo" the picture arrives as a URI in the result Intent and is copied to
            // filePath. For any other type the file is expected at filePath already, so only its
            // existence is checked.
            if ("photo".equals(args.optString("type"))) {
                picked = data != null && data.getData() != null && copy(data);
            } else {
                picked = new File(filePath).exists();
            }
        }

        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, picked);
            jvalue.put(InteractJsForComm.JSON_ERMSG, picked ? "" : "no picture");
            if (picked) {
                jvalue.put("data", filePath);
            }
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }

    private boolean copy(Intent data) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = comm.mAct.getContentResolver().openInputStream(data.getData());
            // openInputStream can yield null, and that counts as no picture.
            if (in == null) {
                return false;
            }
            // FileOutputStream creates the file at filePath, or truncates it if it already exists.
            out = new FileOutputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block below still runs after this return and closes both streams.
            return true;
        } catch (IOException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return false;
        } finally {
            // Failures while closing are only logged and do not change the value already returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            }
        }
    }
}
