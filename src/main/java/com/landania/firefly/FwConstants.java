package com.landania.firefly;

import android.content.Context;

import java.io.File;

/**
 * Paths and addresses the framework shares: the folder for its own files (photos, upload copies),
 * the web view's cache folder and the host that relative page addresses are joined to.
 */
public class FwConstants {

    /**
     * Host of the web pages; a relative page address is joined to it.
     */
    public static String sHostUrl;

    /**
     * volatile so that double-checked locking never shows a half-built instance.
     */
    private static volatile FwConstants instance;

    private final String mRootPath;

    private FwConstants(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The result of mkdirs is ignored, so the path is kept even if creating the folder failed.
        root.mkdirs();
        mRootPath = root.getAbsolutePath();
    }

    public static FwConstants getInstance(Context context) {
        if (instance == null) {
            synchronized (FwConstants.class) {
                if (instance == null) {
                    instance = new FwConstants(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public static String getAppCachePath(Context context) {
        // getDir creates the folder when it is missing, inside the app's private data.
        File dir = context.getDir("webview_cache", Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }
}
