package com.telromex.unialarm.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast for the whole app: a new text replaces the one showing instead of queueing behind
 * it.
 */
public class ToastFactory {

    private static ToastFactory instance;
    private final Context context;
    private Toast toast;

    private ToastFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ToastFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ToastFactory(context);
        }
        return instance;
    }

    /**
     * Shows text; duration 0 is Toast.LENGTH_SHORT, anything else Toast.LENGTH_LONG.
     */
    public void makeTextShow(String text, long duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration == 0L ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }
}
