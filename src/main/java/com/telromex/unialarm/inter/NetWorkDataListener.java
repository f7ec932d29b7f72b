/*
 * Callback pair for a network request: the response JSON or an error text, each with an int code.
 */
package com.telromex.unialarm.inter;

public interface NetWorkDataListener {
    void netSuccess(String json, int code);

    void netFail(String error, int code);
}
