/*
 * Decodes an image file named by the page, optionally scales it down and re-encodes it as JPEG. It
 * hands the result back to the page's "success" function as Base64 inside a JSON reply. Decoding,
 * scaling and compressing all happen inside run(), so the whole image passes through memory on
 * whichever thread runs the task.
 */
package com.landania.firefly.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.landania.firefly.utils.CMBCLog;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the picture at the page's "filePath", shrinks it by "zoomRate" when that is below 1, and
 * answers the success callback with it as JPEG in Base64 ("data"); success is false when the file
 * is no picture.
 */
final class ImageCompressTask implements Runnable {
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 80;

    final InteractJsForComm comm;
    private final String jsonArgs;

    ImageCompressTask(InteractJsForComm comm, String jsonArgs) {
        this.comm = comm;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        JSONObject arg = null;
        try {
            arg = new JSONObject(jsonArgs);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }
        String callback = arg.optString("success");
        String filePath = arg.optString("filePath");
        // A missing or non-numeric "zoomRate" yields 1.0, which means no scaling.
        double zoomRate = arg.optDouble("zoomRate", 1.0);

        String base64 = null;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            // Only a rate strictly between 0 and 1 scales, while 0, negatives and values of 1 or
            // more keep the original size. For example, a 1000×600 image at 0.25 becomes 250×150.
            // At 0.0005 each side would truncate to 0, and Math.max lifts it to 1.
            if (zoomRate > 0 && zoomRate < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * zoomRate)),
                        Math.max(1, (int) (bitmap.getHeight() * zoomRate)), true);
                // The source bitmap is freed once the scaled copy exists, and the variable
                // switches to the copy so that the later recycle frees the copy.
                bitmap.recycle();
                bitmap = scaled;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            bitmap.recycle();
            // NO_WRAP keeps the Base64 on one line, so no line breaks end up inside the quoted
            // script argument.
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }

        JSONObject jvalue = new JSONObject();
        try {
            jvalue.put(InteractJsForComm.JSON_SUC, base64 != null);
            // decodeFile returns null for a missing or undecodable file, and that is the only case
            // this reply reports as a failure.
            jvalue.put(InteractJsForComm.JSON_ERMSG, base64 != null ? "" : "not a picture: " + filePath);
            jvalue.put("data", base64);
        } catch (JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
        comm.mAct.mWebview.loadUrl("javascript:" + callback + "('" + jvalue + "')");
    }
}
