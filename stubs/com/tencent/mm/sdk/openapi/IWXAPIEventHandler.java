/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): what the WeChat
 * app's answers are handed to.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Empty, unlike the SDK's handler, which declares onReq and onResp.
 */
public interface IWXAPIEventHandler {
}
