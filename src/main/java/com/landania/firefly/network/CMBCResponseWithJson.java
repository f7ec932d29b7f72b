/*
 * Adds a parsed JSON object and its text form to the base response. Both are set separately by the
 * caller.
 */
package com.landania.firefly.network;

import org.json.JSONObject;

public class CMBCResponseWithJson extends CMBCResponseBase {
    private JSONObject jsonResult = null;
    private String     jsonStr;

    public CMBCResponseWithJson() {}

    public CMBCResponseWithJson(CMBCResponseWithJson rsp) {
        super(rsp);
        // The JSONObject reference is shared, not cloned, so edits made through either response
        // show in both.
        this.jsonResult = rsp.getJsonResult();
        this.jsonStr = rsp.getJsonStr();
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
