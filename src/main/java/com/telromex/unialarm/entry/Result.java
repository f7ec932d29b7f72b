package com.telromex.unialarm.entry;

/**
 * The "result" object of every server reply: code is the result code as text ("0" is
 * success), msg the server's message, and data the payload, kept as JSON text for the caller to
 * parse into its own bean.
 */
public class Result {

    /**
     * Kept as text, so success is tested against "0" as a string. A numeric "00" would not match.
     */
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
