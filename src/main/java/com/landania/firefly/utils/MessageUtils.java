package com.landania.firefly.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The framework's message dialogs. The two-button and one-button dialogs can't be dismissed
 * without a button, so the listener always hears the answer.
 */
public class MessageUtils {

    /**
     * Title and button texts used by every dialog made here.
     */
    private static final String TITLE = "提示";
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    private MessageUtils() {
    }

    /**
     * What a dialog's buttons do.
     */
    public interface DialogClickListener {
        void positiveClick();

        void negativeClick();
    }

    /**
     * A dialog with a title, a message and an OK button that closes it.
     */
    public static void showDialog(Activity activity, String title, String msg) {
        // The builder needs an activity, not some other context, to show a window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With a null listener, OK just closes the dialog. Unlike the dialogs below, this one can
        // be cancelled with the back key.
        builder.setPositiveButton(OK, null);
        showDialog(builder);
    }

    public static void showDialog(AlertDialog.Builder builder) {
        builder.create().show();
    }

    /**
     * A message with one OK button, which calls the listener's positiveClick.
     */
    public static void showDialogOneBtn(Activity activity, String msg,
            final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(TITLE);
        builder.setMessage(msg);
        // It can't be cancelled with the back key or an outside touch, so the dialog only ends
        // through OK and positiveClick.
        builder.setCancelable(false);
        builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.positiveClick();
                }
            }
        });
        showDialog(builder);
    }

    /**
     * A message with OK and Cancel, which call the listener's positiveClick and negativeClick.
     */
    public static void showDialogTwoBtn(Activity activity, String msg,
            final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(TITLE);
        builder.setMessage(msg);
        // As above, only the two buttons end this dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.positiveClick();
                }
            }
        });
        builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.negativeClick();
                }
            }
        });
        showDialog(builder);
    }
}
