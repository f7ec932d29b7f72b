package com.landania.firefly.utils.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.landania.firefly.utils.CMBCLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: scaling a picture file, saving a bitmap and taking a screenshot.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    private ImageUtil() {
    }

    /**
     * The picture of the file, its width and height multiplied by scale; null when the file is no
     * picture.
     */
    public static Bitmap scaleBitmap(String path, float scale) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // At least 1 pixel, since createScaledBitmap rejects a zero size: 100 x 3 at scale 0.1
        // gives 10 x 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return the source itself when the size is unchanged, e.g. at
        // scale 1. Recycling it then would ruin the result.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to the file as a JPEG; false when it can't be written.
     */
    public static boolean saveBitmapTofile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // JPEG at quality 100, so any transparency is lost.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * What the activity's window shows now, null before it is laid out.
     */
    public static Bitmap screenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which the decor view has before its first layout.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
