/*
 * Stand-in for the WeChat SDK's WXFileObject (com.tencent.mm.sdk.openapi): a shared file.
 */
package com.tencent.mm.sdk.openapi;

public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;
}
