/*
 * Holds the result of a network call as a numeric error code, a message and a string code, with
 * zero meaning success. The JSON, stream and XML response types extend it and add their own
 * payload.
 */
package com.landania.firefly.network;

public class CMBCResponseBase {
    private int    errorCode    = 0;
    private String errorMsg     = null;
    private String errorCodeStr;

    public CMBCResponseBase() {}

    /**
     * Copies the numeric code and message from rsp, which must not be null.
     */
    public CMBCResponseBase(CMBCResponseBase rsp) {
        this.errorCode = rsp.getErrorCode();
        this.errorMsg = rsp.getErrorMsg();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorCodeStr() {
        return this.errorCodeStr;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Success depends only on the numeric code; neither the message nor the string code is
     * consulted.
     */
    public boolean isSuccess() {
        return 0 == errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCodeStr(String errorCodeStr) {
        this.errorCodeStr = errorCodeStr;
    }



    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
