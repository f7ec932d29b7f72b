package com.landania.firefly.twodimentioncode.encoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Decodes one preview frame at a time on the decode thread and tells the scan handler the result.
 */
final class DecodeHandler extends Handler {

    private final Handler resultHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
        this.resultHandler = resultHandler;
        // The hints are set once; the reader is reset after each frame.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case QRScanActivityHandler.MSG_DECODE:
            decode((byte[]) message.obj, message.arg1, message.arg2);
            break;
        case QRScanActivityHandler.MSG_QUIT:
            // Ends the decode thread's loop; later messages are not handled.
            Looper.myLooper().quit();
            break;
        default:
            break;
        }
    }

    /**
     * @param data a landscape frame of width x height, turned upright before the scan frame is cut
     *            out of it
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width * height bytes, the luminance plane, are turned; colour data is
        // left out.
        byte[] rotatedData = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns 90° clockwise, as the display is turned: pixel (x, y) goes to row x,
                // column height - 1 - y.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height swap, since the frame is now upright.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // nothing found in this frame
        } finally {
            // Reset in finally so no state carries over from one frame to the next.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, QRScanActivityHandler.MSG_DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // A thumbnail of the scan frame goes along with the result.
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable(QRScanActivityHandler.BARCODE_BITMAP, Bitmap.createBitmap(pixels,
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, QRScanActivityHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
