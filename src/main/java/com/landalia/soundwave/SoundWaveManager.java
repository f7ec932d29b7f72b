/*
 * Wraps the EMTMF SDK lifecycle: init obtains the instance and initializes it, reporting success,
 * and onDestroy exits it.
 */
package com.landalia.soundwave;

import android.content.Context;

import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDK;

public class SoundWaveManager {

    public static boolean init(Context context) {
        EMTMFSDK.getInstance(context);
        int code = EMTMFSDK.initSDK(context, "YOUR_EMTMF_ACCOUNT", "YOUR_EMTMF_ACCOUNT", "gm8135s-8136", "YOUR_EMTMF_APP_KEY");
        // Only codes -2 and -3 mean failure; every other code, including unexpected ones, returns
        // true.
        return !(code == -2 || code == -3);
    }

    public static void onDestroy(Context context) {
        EMTMFSDK.getInstance(context).exitEMTFSDK(context);
    }
}
