/*
 * Reads an asset file as UTF-8 text and checks whether a path names an existing file, logging
 * failures and returning null or false instead of throwing.
 */
package com.landania.firefly.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the framework.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * The text (UTF-8) of a file under the app's assets, null when it can't be read.
     */
    public static String readAssetsFile(Context context, String assetPath) {
        // A null context or empty path returns null before any stream is opened, so the finally
        // block has nothing to close.
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream; each pass writes just len bytes, so a short
            // final read of 100 bytes adds no stale buffer contents.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            // in stays null when open fails; a failing close is only logged and does not change
            // the returned text.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    public static boolean FileIsExists(String path) {
        // A null or empty path gives false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
