package com.landania.firefly.utils;

import android.app.Activity;

/**
 * The scanner's name for MessageUtils' one-button dialog.
 */
public class MessageTools {

    private MessageTools() {
    }

    /**
     * A message with one OK button that only closes it.
     */
    public static void showDialogOk(Activity activity, String msg) {
        // With no listener, the OK button only closes the dialog.
        MessageUtils.showDialogOneBtn(activity, msg, null);
    }
}
