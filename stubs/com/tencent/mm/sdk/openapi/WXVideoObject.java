/*
 * Stand-in for the WeChat SDK's WXVideoObject (com.tencent.mm.sdk.openapi): a shared video.
 */
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
}
