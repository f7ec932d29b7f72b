package com.cydara.entity;

/**
 * Common part of the cloud's replies: the account servers answer with error_code, the value-added
 * servers with code and msg.
 */
public class HttpResult {
    /**
     * Stays null when a reply carries no error_code, as the code-and-msg replies do.
     */
    protected String error_code;
    /**
     * Stays 0 when the reply has no code field.
     */
    protected int code;
    protected String msg;

    public String getError_code() {
        return error_code;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "error_code='" + error_code + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
