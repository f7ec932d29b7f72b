/*
 * Provides one shared object whose four callbacks each log the push-service result passed to them
 * through SystemLog; the Context argument is not read.
 */
package com.telromex.unialarm.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.telromex.unialarm.SystemLog;

/**
 * Receives the results of the push service's tag, alias and mobile-number operations from
 * PushMessageReceiver and logs them.
 */
public class TagAliasOperatorHelper {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
     * the same object.
     */
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The message is joined by string concatenation, so its toString text is logged; a null
        // message logs as "null".
        SystemLog.out("--------------[onTagOperatorResult] " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        SystemLog.out("--------------[onCheckTagOperatorResult] " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        SystemLog.out("--------------[onAliasOperatorResult] " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        SystemLog.out("--------------[onMobileNumberOperatorResult] " + jPushMessage);
    }
}
