package com.landania.firefly.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Small helpers of the framework: starting screens, finding a class by name and making random
 * keys.
 */
public class Utility {

    private static final String TAG = "Utility";

    /**
     * 62 letters and digits. Each character gives about 5.95 bits, so 16 characters give about 95
     * bits.
     */
    private static final String KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private Utility() {
    }

    /**
     * A random string of letters and digits of the given length, from a secure random source.
     */
    public static String generateString(int length) {
        // A length of 0 gives ""; a negative length makes the StringBuilder throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The class of that name, null when the name is empty or no such class is there.
     */
    public static Class<?> reflectClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Class.forName also runs the class's static initializers.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is logged and returned as null, not thrown.
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Starts the screen; from a context that is not an activity it starts in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to put the screen in, so the new-task
            // flag is needed. The flag is added to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing screen is only logged; the caller sees no error.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
