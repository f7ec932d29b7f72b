/*
 * Shows short messages through one Toast held in a static field and shared by every method, so a
 * new message replaces the text on screen instead of queuing another. The first call creates the
 * Toast from its context and duration; later calls only change its text, so the duration stays the
 * one chosen at creation. hideToast cancels it but keeps the reference for reuse.
 */
package com.telromex.unialarm.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
    /**
     * Null until the first show call and never reset afterwards.
     */
    private static Toast toast;
    public static void showShort(Context context, CharSequence message){
        // Any exception while creating or showing is dropped here, unlike in the other methods.
        try {
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }

            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * The int is a string resource id, resolved through the context on creation or by setText.
     */
    public static void showShort(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


    public static void showLong(Context context, CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showLong(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void show(Context context, int message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
