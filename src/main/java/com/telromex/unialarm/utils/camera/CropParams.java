package com.telromex.unialarm.utils.camera;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * What the photo pick-and-crop asks for: where the result goes, its shape and size.
 */
public class CropParams {

    public static final int DEFAULT_OUTPUT = 300;

    /** The file that the cropped photo is written to. */
    public Uri uri;
    /** Whether the picked photo is cropped. */
    public boolean enable = true;
    /** Whether the result is compressed again after cropping. */
    public boolean compress = false;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;

    public CropParams(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
