/*
 * Stand-in for the WeChat SDK's WXAppExtendObject (com.tencent.mm.sdk.openapi): shared app data.
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public byte[] fileData;

    public String extInfo;
}
