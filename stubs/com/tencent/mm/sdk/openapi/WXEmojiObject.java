/*
 * Stand-in for the WeChat SDK's WXEmojiObject (com.tencent.mm.sdk.openapi): a shared emoji, as data
 * or a file.
 */
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public byte[] emojiData;

    public String emojiPath;
}
