/*
 * Applies a title-bar update described by page JSON on the UI thread. It sets the title text and,
 * for each right button marked as existing, installs a click handler that calls the page's
 * callback function through the WebView. Parsing happens here rather than on the bridge thread.
 * The activity is reached through the bridge's mAct each time, so a cleared reference stops the
 * update.
 */
package com.landania.firefly.webview;

import android.view.View;

import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateTitleRunnable implements Runnable {
    final InteractJsForUI ui;
    private final String json;

    UpdateTitleRunnable(final InteractJsForUI ui, final String json) {
        super();
        this.ui = ui;
        this.json = json;
    }

    @Override
    public void run() {
        if (ui.mAct != null) {
            JSONObject obj = null;
            try {
                // obj is assigned before the title is read, so a missing title is logged but the
                // buttons are still processed. Only an unparseable string leaves obj null and ends
                // the update.
                obj = new JSONObject(json);
                ui.mAct.mTitleBar.setTitle(obj.getString("title"));
            } catch (final JSONException e) {
                CMBCLog.e("InteractJsForUI", e.getMessage(), e);
            }

            if (obj == null) {
                return;
            }
            JSONObject rightBtn = (JSONObject) obj.opt("rightButton");
            if (rightBtn != null) {
                // exist defaults to false when absent, in which case this button is left
                // untouched.
                if (rightBtn.optBoolean("exist")) {
                    final String rightText = rightBtn.optString("name");
                    final String success = rightBtn.optString("success");

                    ui.mAct.mTitleBar.setRightBtn(rightText, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            JSONObject callback = new JSONObject();
                            try {
                                callback.put(InteractJsForUI.JSON_SUC, true);
                                callback.put(InteractJsForUI.JSON_ERMSG, "");
                            } catch (JSONException e) {
                                CMBCLog.e("InteractJsForUI", e.getMessage(), e);
                            }

                            // Calls the named function with a JSON string literal. For example,
                            // success "onRight" loads
                            // javascript:onRight('{"success":true,"errorMsg":""}'). mAct is read
                            // at click time, not when the handler was installed.
                            ui.mAct.mWebview.loadUrl("javascript:" + success + "('" + callback + "')");
                        }
                    });
                }
            }

            JSONObject rightBtn2nd = (JSONObject) obj.opt("rightButton2nd");
            if (rightBtn2nd != null) {
                if (rightBtn2nd.optBoolean("exist")) {
                    final String rightText2nd = rightBtn2nd
                            .optString("name");
                    final String success2nd = rightBtn2nd
                            .optString("success");
                    // Same flow as the first button, but installed through setRight2Btn with its
                    // own callback name.
                    ui.mAct.mTitleBar.setRight2Btn(rightText2nd, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            JSONObject callback2nd = new JSONObject();
                            try {
                                callback2nd.put(InteractJsForUI.JSON_SUC, true);
                                callback2nd.put(InteractJsForUI.JSON_ERMSG, "");
                            } catch (JSONException e) {
                                CMBCLog.e("InteractJsForUI", e.getMessage(), e);
                            }

                            ui.mAct.mWebview.loadUrl("javascript:" + success2nd + "('"
                                    + callback2nd + "')");
                        }
                    });
                }
            }
        }
    }
}
