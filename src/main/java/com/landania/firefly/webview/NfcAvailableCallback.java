/*
 * Answers a page's query about NFC support as a Runnable. run parses the JSON argument string
 * captured at construction and reads the callback name from its "success" key. It then asks
 * NFCClient whether NFC is available for the activity and calls that JavaScript function in the
 * activity's WebView with a JSON reply.
 */
package com.landania.firefly.webview;

import com.landania.firefly.nfc.NFCClient;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

final class NfcAvailableCallback implements Runnable {

    private final String jsonArgs;
    final InteractJsForBank interactJsForBank;
    
    NfcAvailableCallback(InteractJsForBank interactJsForBank,
            String jsonArgs) {
        this.interactJsForBank = interactJsForBank;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        
        JSONObject arg = null;
        
        try {
            arg = new JSONObject(jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForBank", e.getMessage(), e);
            // If the argument string can't be parsed, the run ends here and no callback is made.
            return;
        }

        String callbackSuc = arg.optString("success");

         boolean nfcAvailable = NFCClient.isNFCAvailable(interactJsForBank.mAct);
         JSONObject jvalue = new JSONObject();
         try {
             jvalue.put("support", nfcAvailable);
             // success is always true on this path, and the support flag alone carries the answer,
             // e.g. {"support":false,"success":true,"errorMsg":""} when isNFCAvailable returns
             // false.
             jvalue.put("success", true);
             jvalue.put("errorMsg", "");
         } catch (JSONException e) {
             CMBCLog.e("InteractJsForBank", e.getMessage(), e);
         }
         
         interactJsForBank.mAct.mWebview.loadUrl("javascript:" + callbackSuc + "('"
         + jvalue + "')");
        
    }
}
