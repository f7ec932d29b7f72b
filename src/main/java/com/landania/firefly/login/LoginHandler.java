/*
 * Carries the login worker threads' messages back to this handler's thread and forwards them to
 * LoginManager. A key-exchange message calls onLoginStart; a post message calls onPostResult with
 * the attached response, or with null when none was attached.
 */
package com.landania.firefly.login;

import android.os.Handler;
import android.os.Message;

import com.landania.firefly.network.TeslaResponseWithJsonAes;

/**
 * 登录消息消费者。通常用于异步调用结果返回处理。
 * 
 */
final class LoginHandler extends Handler {
    /**
     * Must stay distinct from LoginManager.MSG_GET_PASSGUARD_KEY (0), since both codes go through
     * this one switch.
     */
    protected static final int MSG_POST = 1;

    final LoginManager manager;

    LoginHandler(LoginManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case LoginManager.MSG_GET_PASSGUARD_KEY:
            manager.onLoginStart();
            break;
        case MSG_POST:
            TeslaResponseWithJsonAes response = null;
            if (msg.obj != null) {
                response = (TeslaResponseWithJsonAes) msg.obj;
            }
            manager.onPostResult(response);
            break;
        default:
            break;
        }
    }
}
