/*
 * Reuses one static Toast of its own, separate from T's, and unlike T also applies the requested
 * duration on each call.
 */
package com.telromex.unialarm.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUitls {
    public static Toast  mToast;

    public static void showToast(String content, Activity activity,int duration){
        if (null==mToast){
            mToast=Toast.makeText(activity,content,duration);
        }else {
            mToast.setText(content);
            // Needed because a reused Toast otherwise keeps the duration it was created with.
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
