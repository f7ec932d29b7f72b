/*
 * Encrypts a message sent from page JavaScript and reports the result back. run parses the JSON
 * arguments, encrypts msg through the application's SecurityManager when the type is "aes", and
 * then calls the named success callback in the web view with a JSON result.
 */
package com.landania.firefly.webview;

import com.landania.firefly.login.SecurityManager;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

final class EncryptDataTask implements Runnable {

    private final String jsonArgs;
    final InteractJsForBank interactJsForBank;
    
    EncryptDataTask(InteractJsForBank interactJsForBank,
            String jsonArgs) {
        this.interactJsForBank = interactJsForBank;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        
        // Missing arguments end the task with no callback.
        if (this.jsonArgs == null) {
            return;
        }
        JSONObject arg = null;
        
        try {
            arg = new JSONObject(this.jsonArgs);
        } catch (JSONException e) {
            
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            return;
        }

        // optString yields an empty string for an absent key.
        String callbackSuc = arg.optString("success");
        String type = arg.optString("type");
        String msg = arg.optString("msg");

        SecurityManager securityManager = SecurityManager
                .getInstance(interactJsForBank.mAct.getApplicationContext());
        // Any other type, including an absent one, produces no callback.
        if ("aes".equals(type)) {
            String enCode = securityManager.encypt(msg);
            JSONObject jvalue = new JSONObject();
            
            try {
                jvalue.put("errorMsg", "");
                jvalue.put("success", true);
                jvalue.put("encrypedData", enCode);
            } catch (JSONException e) {
                CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            }
            
            // Builds a javascript: URL: with success "onEnc" it becomes
            // javascript:onEnc('{"errorMsg":"","success":true,"encrypedData":...}').
            interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc + "('"
                    + jvalue + "')");
        }
    }
}
