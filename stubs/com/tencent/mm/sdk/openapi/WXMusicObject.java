/*
 * Stand-in for the WeChat SDK's WXMusicObject (com.tencent.mm.sdk.openapi): shared music.
 */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
}
