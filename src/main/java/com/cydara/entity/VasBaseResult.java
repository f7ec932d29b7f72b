package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A value-added service reply: code and msg from HttpResult, the payload under "data".
 */
public class VasBaseResult<T> extends HttpResult {
    /**
     * Stays null when the reply has no data field, so check it before use.
     */
    @SerializedName("data")
    public T data;
}
