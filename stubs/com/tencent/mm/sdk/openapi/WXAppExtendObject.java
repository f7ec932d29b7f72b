/*
 * Stand-in for the WeChat SDK's WXAppExtendObject (com.tencent.mm.sdk.openapi): shared app data, as
 * bytes or a file.
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public byte[] fileData;

    public String extInfo;

    public String filePath;
}
