/*
 * Asks the shared LocationUtil for the device location and answers the page's "success" function
 * once a result comes back, whether it succeeded or failed. run() parses the arguments, stores the
 * callback name in a field, then registers this object as the listener. onFinish and onfailed both
 * lead into answer, which builds the JSON reply and posts the script to the UI thread. The
 * callback field must therefore be set by run before any location result arrives.
 */
package com.landania.firefly.webview;

import com.landania.firefly.LBS.LocationUtil;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locates the device and answers the page's success callback with longitude, latitude, province
 * and city; when locating fails, with success false, the error code and the last known place.
 */
final class LocationRequestTask implements Runnable, LocationUtil.CMBCLocationListener {
    final InteractJsForComm comm;
    private final String jsonArgs;
    /**
     * Not final, because it is set in run and read later by answer when a result arrives.
     */
    private String callback;

    LocationRequestTask(InteractJsForComm comm, String jsonArgs) {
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
            // On bad arguments no location request is started, so the page gets no answer.
            return;
        }
        callback = arg.optString("success");
        LocationUtil.getInstance(comm.mAct.getApplicationContext()).startLocation(this);
    }

    @Override
    public void onFinish(LocationUtil.Location location) {
        // Success passes error code 0, which answer leaves out of the reply.
        answer(true, 0, location);
    }

    @Override
    public void onfailed(int errorCode, LocationUtil.Location location) {
        answer(false, errorCode, location);
    }

    private void answer(boolean success, int errorCode, LocationUtil.Location location) {
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, success);
            jvalue.put(InteractJsForComm.JSON_ERMSG, success ? "" : "location failed");
            // errorCode appears only in failure replies.
            if (!success) {
                jvalue.put("errorCode", errorCode);
            }
            // A null location leaves out all four place fields, in either outcome.
            if (location != null) {
                jvalue.put("longitude", location.getLongitude());
                jvalue.put("latitude", location.getLatitude());
                jvalue.put("province", location.getProvince());
                jvalue.put("city", location.getCity());
            }
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        final String script = "javascript:" + callback + "('" + jvalue + "')";
        // the location may arrive on another thread; the page is called on the UI thread
        comm.mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                comm.mAct.mWebview.loadUrl(script);
            }
        });
    }
}
