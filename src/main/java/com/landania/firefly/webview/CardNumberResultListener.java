/*
 * Sends the result of an activity launched to get a card number back to the web page as a
 * JavaScript callback. The listener keeps a CardNumberTask and the raw JSON argument string the
 * page passed in. When RemoteMenuBaseActivity delivers the result, onActivityResult parses that
 * string and takes the callback name from its "success" key. It then builds a JSON reply and runs
 * it in the activity's WebView through a javascript: URL, whatever the request code.
 */
package com.landania.firefly.webview;

import android.content.Intent;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

final class CardNumberResultListener
        implements
            RemoteMenuBaseActivity.ActivityResultListener {

    final private String jsonArgs;
    final CardNumberTask task;
    
    CardNumberResultListener(CardNumberTask task,
            String jsonArgs) {
        this.task = task;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        JSONObject arg = null;
        JSONObject jvalue = null;
        
        try {
            // The arguments are parsed only when the result arrives; if the string is malformed,
            // the error is logged and the page gets no callback at all.
            arg = new JSONObject(jsonArgs);
        } catch (JSONException e) {
            
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            return;
        }

        String callbackSuc = arg.optString("success");

        // Only resultCode 201 counts as success, and every other code, including a cancel, takes
        // the failure branch.
        if (resultCode == 201) {
            // This branch reads data without a null check, so it needs the launched activity to
            // return an Intent carrying the cardNumberResult extra.
            String cardNumber = data.getStringExtra("cardNumberResult");
            jvalue = new JSONObject();
            try {
                jvalue.put("data", cardNumber);
                jvalue.put("success", true);
                jvalue.put("errorMsg", "");
            } catch (JSONException e) {
                CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            }

            // The reply is placed inside single quotes, so the page function gets JSON text, such
            // as cb('{"data":"1234","success":true,"errorMsg":""}').
            task.interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc
                    + "('" + jvalue + "')");
        } else {
            jvalue = new JSONObject();
            try {
                jvalue.put("success", false);
                jvalue.put("errorMsg", "resultCode获取错误");
            } catch (JSONException e) {
                
                CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            }

            task.interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc
                    + "('" + jvalue + "')");
        }
    }
}
