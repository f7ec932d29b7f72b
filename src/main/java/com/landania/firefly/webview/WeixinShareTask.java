/*
 * Reads share details from the page's JSON arguments and starts a WeChat share through Share,
 * either to a chat or to the timeline. It then answers the page's "success" function with a fixed
 * success reply.
 */
package com.landania.firefly.webview;

import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.share.Share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the page's link to WeChat: {"type":"session" for a chat, else the timeline, "title",
 * "desc", "picUrl", "url", "success"}, and answers the success callback once the share started.
 */
final class WeixinShareTask implements Runnable {
    final InteractJsForComm comm;
    private final String jsonArgs;

    WeixinShareTask(InteractJsForComm comm, String jsonArgs) {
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
        // Missing fields are passed to the share as "".
        String title = arg.optString("title");
        String desc = arg.optString("desc");
        String picUrl = arg.optString("picUrl");
        String url = arg.optString("url");

        Share share = new Share();
        // Only the exact string "session" chooses the chat, and any other value or a missing
        // "type" goes to the timeline.
        if ("session".equals(arg.optString("type"))) {
            share.wxshareSession(comm.mAct, picUrl, title, desc, url);
        } else {
            share.wxshare(comm.mAct, picUrl, title, desc, url);
        }
        JSONObject jvalue = new JSONObject();
        try {
            // The reply is sent right after the share call returns, so success here means only
            // that the share was started, not that it completed.
            jvalue.put(InteractJsForComm.JSON_SUC, true);
            jvalue.put(InteractJsForComm.JSON_ERMSG, "");
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
