/*
 * Looks up a menu by the page's "menuId" in the RemoteUiManager and asks the activity to jump to
 * it when one is found. It then reports to the page's "success" function whether a menu was found.
 */
package com.landania.firefly.webview;

import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.remoteui.RemoteUiManager;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the menu of the page's "menuId" and answers the success callback; success is false when
 * there is no menu of that id.
 */
final class RemoteMenuJumpTask implements Runnable {
    final InteractJsForComm comm;
    private final String jsonArgs;

    RemoteMenuJumpTask(InteractJsForComm comm, String jsonArgs) {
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
        String callback = arg.optString("success");
        String menuId = arg.optString("menuId");

        // A missing "menuId" is looked up as "".
        RemoteMenu menu = RemoteUiManager.getInstance(comm.mAct).getMenu(menuId);
        if (menu != null) {
            // The jump is requested before the reply is built, so the script is loaded after the
            // activity has been asked to jump.
            comm.mAct.jump(menu);
        }
        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, menu != null);
            // The error text names the requested id, e.g. "no menu 42".
            jvalue.put(InteractJsForComm.JSON_ERMSG, menu != null ? "" : "no menu " + menuId);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
