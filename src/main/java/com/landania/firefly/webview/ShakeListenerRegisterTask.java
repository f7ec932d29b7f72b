/*
 * Registers itself with the activity as a shake listener when run. After that, each shake calls
 * the page's function, whose name is given directly as the callback, with a fixed success reply.
 */
package com.landania.firefly.webview;

import com.landania.firefly.sensor.ShakeListener;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts listening for shakes of the device; each shake calls the page's callback.
 */
final class ShakeListenerRegisterTask implements Runnable, ShakeListener.OnShakeListener {
    final InteractJsForComm comm;
    private final String callback;

    ShakeListenerRegisterTask(InteractJsForComm comm, String callback) {
        this.comm = comm;
        this.callback = callback;
    }

    @Override
    public final void run() {
        comm.mAct.addShakeListener(this);
    }

    @Override
    public final void onShake() {
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // Unlike the tasks that parse JSON arguments, this one takes the callback name straight
        // from its constructor.
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
