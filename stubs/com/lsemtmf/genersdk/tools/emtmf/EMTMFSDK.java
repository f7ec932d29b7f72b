/*
 * Stand-in for the sound-wave Wi-Fi setup SDK's EMTMFSDK (com.lsemtmf.genersdk.tools.emtmf). The
 * vendor's account check can't be reached from here, so initSDK never reports an account as
 * verified: -2 when an argument is missing, -3 (not verified) otherwise.
 */
package com.lsemtmf.genersdk.tools.emtmf;

import android.content.Context;
import android.text.TextUtils;

public class EMTMFSDK {

    public static final int CODE_MISSING_ARGUMENT = -2;
    public static final int CODE_NOT_VERIFIED = -3;

    private static EMTMFSDK instance;

    private boolean opened;

    private EMTMFSDK() {
    }

    public static synchronized EMTMFSDK getInstance(Context context) {
        if (instance == null) {
            instance = new EMTMFSDK();
        }
        instance.opened = true;
        return instance;
    }

    public static int initSDK(Context context, String account, String password, String chip, String appKey) {
        if (context == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(chip) || TextUtils.isEmpty(appKey)) {
            return CODE_MISSING_ARGUMENT;
        }
        return CODE_NOT_VERIFIED;
    }

    public void exitEMTFSDK(Context context) {
        opened = false;
    }
}
