package com.telromex.unialarm.utils;

import android.content.Context;

import com.telromex.unialarm.R;

/**
 * Turns the result code of the app's server into the text shown to the user.
 */
public class MyCodeUitls {

    /**
     * @param code the "code" of a server reply ("0" is success)
     * @return the message for the code, as a String
     */
    public static Object getToastStr(Context context, String code) {
        // A missing code is shown as a failure.
        if (code == null) {
            return context.getString(R.string.cao_zuo_shi_bai);
        }
        // Trimmed so that a code with spaces around it still matches.
        switch (code.trim()) {
            case "0":
                return context.getString(R.string.cao_zuo_cheng_gong);
            case "100004":
                return context.getString(R.string.app_core_code_device_busy);
            case "100101":
                return context.getString(R.string.zhang_hao_bu_cun_zai);
            case "100102":
                return context.getString(R.string.mi_ma_cuo_wu);
            case "100103":
            // These four codes share one message.
            case "900001":
            case "900002":
            case "900003":
                return context.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi);
            // Any code not listed, including new ones, shows the failure message.
            default:
                return context.getString(R.string.cao_zuo_shi_bai);
        }
    }
}
