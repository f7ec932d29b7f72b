/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi): the common part of a request
 * to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Nothing is abstract here, unlike the SDK's BaseReq, which declares getType and checkArgs.
 */
public abstract class BaseReq {

    public String transaction;
}
