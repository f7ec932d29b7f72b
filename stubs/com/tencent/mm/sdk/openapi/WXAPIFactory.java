/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): makes the IWXAPI
 * handle. The handle looks for the WeChat app on the phone; when it is there, shares go to it
 * through Android's share intent and it can be opened; without it every request fails.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Makes a handle that finds WeChat by its package name and passes requests to it as ordinary
 * Android intents, not through the real SDK's own message channel.
 */
public class WXAPIFactory {

    private static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        Context app = context.getApplicationContext();
        return new WXApi(app != null ? app : context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private PackageInfo wxPackage() {
            try {
                return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && wxPackage() != null;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || wxPackage() == null) {
                return false;
            }
            Intent intent;
            // A share goes out as a plain-text share intent carrying only its text or link, while
            // the real SDK hands WeChat the whole media message.
            if (req instanceof SendMessageToWX.Req) {
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                if (message == null) {
                    return false;
                }
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, textOf(message));
                if (message.title != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
                }
                intent.setPackage(WX_PACKAGE);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
                if (intent == null) {
                    return false;
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        private static String textOf(WXMediaMessage message) {
            WXMediaMessage.IMediaObject object = message.mediaObject;
            if (object instanceof WXTextObject) {
                return ((WXTextObject) object).text;
            } else if (object instanceof WXWebpageObject) {
                return ((WXWebpageObject) object).webpageUrl;
            } else if (object instanceof WXMusicObject) {
                return ((WXMusicObject) object).musicUrl;
            } else if (object instanceof WXVideoObject) {
                return ((WXVideoObject) object).videoUrl;
            }
            return message.description;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxPackage() != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // True whenever WeChat is installed, while the real SDK also checks WeChat's supported
            // API level.
            return wxPackage() != null;
        }

        /** @return the installed WeChat app's version code, 0 when it isn't installed */
        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = wxPackage();
            return info == null ? 0 : info.versionCode;
        }

        @Override
        public boolean openWXApp() {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /** No answer of the WeChat app's comes back through this stand-in, so nothing is handled. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
