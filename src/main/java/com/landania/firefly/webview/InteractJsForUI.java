/*
 * Lets page JavaScript drive the native screen around the WebView: alert dialogs, title-bar
 * visibility and content, and a waiting overlay. Bridge methods parse the JSON argument off the UI
 * thread. They then post a Runnable holding the bridge and the callback name to the activity, and
 * the Runnable reads mAct again when it runs. destroy clears that shared activity reference, after
 * which the null-checked branches below do nothing.
 */
package com.landania.firefly.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面相关(Javascript使用)
 * 
 */
public abstract class InteractJsForUI {

    public static final String JSON_SUC = "success";
    public static final String JSON_ERMSG = "errorMsg";
    protected WebviewActivity mAct = null;

    public InteractJsForUI(final WebviewActivity act) {
        super();
        this.mAct = act;
    }

    /**
     * Package-private teardown that drops the activity reference, so the bridge no longer holds
     * the activity.
     */
    final void destroy() {
        if (mAct != null) {
            mAct = null;
        }
    }

    /**
     * 弹出警告提示
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void setAlertInfo(final String json) {
        CMBCLog.d("InteractJsForUI", json);
        // Passes the raw JSON on unparsed; the runnable interprets it.
        mAct.runOnUiThread(new AlertDialogRunnable(this, json));

    }

    /**
     * 设置title栏的显示和隐藏
     * 
     * @param json
     *            格式：状态（status）：visible/unvisible
     *            success :回调函数
     * 
     */
    @JavascriptInterface
    public void setTitleVisible(final String json) {
        Log.d("InteractJsForUI", "json is :" + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForUI", e.getMessage(), e);
            return;
        }
        final String callback = obj.optString("success");
        String status = obj.optString("status");
        Log.d("InteractJsForUI", "status is:" + status);
        // Status must be exactly "visible" or "unvisible". Any other value, including a missing
        // key, does nothing and fires no callback.
        if ("visible".equals(status)) {
            if (mAct == null) {
                return;
            }

            mAct.runOnUiThread(new ShowLocalTitleRunnable(this, callback));
        } else if ("unvisible".equals(status)) {
            Log.d("InteractJsForUI", "run if visible");
            if (mAct == null) {
                return;
            }
            Log.d("InteractJsForUI", "run");
            mAct.runOnUiThread(new HideLocalTitleRunnable(this, callback));
        }
    }

    /**
     * 显示或隐藏遮罩层
     * 
     * @param json
     *            格式：{status:1,msg:"提示信息","success":"javascript:setWaiPanel" }
     * 
     */
    @JavascriptInterface
    public void setWatiPanel(final String json) {
        Log.d("InteractJsForUI", "json is :" + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForUI", e.getMessage(), e);
            return;
        }
        String status = obj.optString("status");
        final String callback = obj.optString("success");
        final String infoMsg = obj.optString("msg");
        Log.d("InteractJsForUI", "status is :" + status);
        Log.d("InteractJsForUI", "msg is :" + infoMsg);
        // optString turns a numeric status into text, so both {status:1} and {status:"1"} show the
        // panel with msg, while 0 dismisses it. Other values are ignored.
        if ("1".equals(status)) {
            if (mAct == null) {
                return;
            }

            mAct.runOnUiThread(new LoadWaitPanelRunnable(this, infoMsg, callback));
        } else if ("0".equals(status)) {
            if (mAct == null) {
                return;
            }
            mAct.runOnUiThread(new DismissProgressRunnable(this, callback));
        }
    }

    /**
     * 更新标题栏内容
     * 
     * @param json
     *            格式：{
     *            title:"标题信息",
     *            rightButton:{
     *            exist:true,
     *            name:"显示信息",
     *            success:"回调函数"
     *            },
     *            rightButton2nd:{
     *            exist:true,
     *            name:"显示信息",
     *            success:"回调函数"
     *            }
     *            }
     * 
     * 
     */
    @JavascriptInterface
    public void updateTitle(final String json) {
        CMBCLog.d("InteractJsForUI", "json is " + json);

        // The whole JSON string goes to the runnable, which parses it on the UI thread.
        mAct.runOnUiThread(new UpdateTitleRunnable(this, json));
    }
}
