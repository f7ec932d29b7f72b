package com.landania.firefly.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one wait panel of the framework: a spinner with a message, shown until dismissed. Showing a
 * new one closes the one before.
 */
public class ProgressBarManager {

    /**
     * Holds the dialog, and so its activity, until dismissProgressBar runs.
     */
    private static ProgressDialog sDialog;

    private ProgressBarManager() {
    }

    public static synchronized void loadWaitPanel(Context context, String msg, boolean cancelable) {
        // Closes any earlier panel so that only one is ever shown.
        dismissProgressBar();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Only the back key can cancel the panel, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    public static synchronized void dismissProgressBar() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The panel's window is already gone with its activity.
                CMBCLog.e("ProgressBarManager", e.getMessage(), e);
            }
            // Cleared even when dismiss failed, so the next call starts afresh.
            sDialog = null;
        }
    }
}
