/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the handle the app shares and
 * signs in through. The WeChat app is the service behind it; the stand-in looks for it on the phone
 * and hands requests to it only when it is there.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean openWXApp();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
