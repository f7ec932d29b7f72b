/*
 * Parses a JSON description from the page and shows either a one-button or a two-button native
 * dialog whose buttons call back into the page by function name.
 */
package com.landania.firefly.webview;

import android.text.TextUtils;

import com.landania.firefly.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowDialogRunnable implements Runnable {
    final LocalUIJsImpl owner;
    private final String json;

    ShowDialogRunnable(final LocalUIJsImpl owner, final String json) {
        super();
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            String title = obj.optString("title");
            String msg = obj.optString("msg");
            String btn1_txt = obj.optString("cancel_text");
            String btn1_callback = obj.optString("cancel");
            String btn2_txt = obj.optString("success_text");
            String btn2_callback = obj.optString("success");
            // optString yields "" for missing keys, so when neither cancel_text nor cancel is
            // given, e.g. {"msg":"Hi","success":"ok"}, only one button is shown; either cancel
            // field switches to two buttons.
            if (TextUtils.isEmpty(btn1_txt) && TextUtils.isEmpty(btn1_callback)) {
                MessageUtils.showDialogOneBtn(owner.mAct, msg,
                        new OneButtonDialogListener(this, btn2_callback));
            } else {
                // The success callback is passed as the positive one and cancel as the negative.
                MessageUtils.showDialogTwoBtn(owner.mAct, msg,
                        new TwoButtonDialogListener(this, btn2_callback, btn1_callback));
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; no dialog appears and the page is not called back.
            e.printStackTrace();
        }

    }
}
