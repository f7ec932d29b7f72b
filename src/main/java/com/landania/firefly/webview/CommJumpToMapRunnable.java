/*
 * Builds a Destination from the page's title, address and coordinates and hands it to OpenMap with
 * the activity. It then calls the page's callback in the web view with a JSON result.
 */
package com.landania.firefly.webview;

import com.landania.firefly.LBS.OpenMap;
import com.landania.firefly.data.Destination;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens navigation to the page's place in an installed map app, then answers the success
 * callback. The map apps take only the coordinates, so the tooltip is not passed on.
 */
final class CommJumpToMapRunnable implements Runnable {
    final InteractJsForComm comm;
    private final String lat;
    private final String lng;
    private final String location;
    private final String title;
    private final String callback;

    /**
     * tooltip is accepted but not stored.
     */
    CommJumpToMapRunnable(InteractJsForComm comm, String lat, String lng, String location,
            String tooltip, String title, String callback) {
        this.comm = comm;
        this.lat = lat;
        this.lng = lng;
        this.location = location;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Destination destination = new Destination();
        destination.setName(title);
        destination.setAdress(location);
        destination.setLatitude_gd(lat);
        destination.setLongitude_gd(lng);
        new OpenMap().openMap(comm.mAct, destination);

        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        // The callback runs right after openMap returns, with suc true and an empty message in
        // every case; the JSON goes in single quotes as the function's string argument.
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
