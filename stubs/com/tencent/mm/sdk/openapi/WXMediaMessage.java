/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): a shared message:
 * title, description, thumbnail and the shared object.
 */
package com.tencent.mm.sdk.openapi;

/**
 * IMediaObject declares no methods here, unlike the SDK's.
 */
public class WXMediaMessage {

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a shared object is. */
    public interface IMediaObject {
    }
}
