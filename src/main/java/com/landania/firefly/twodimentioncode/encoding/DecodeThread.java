package com.landania.firefly.twodimentioncode.encoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the camera and the screen are not held up.
 */
final class DecodeThread extends Thread {

    private final Handler resultHandler;
    /**
     * The hints are filled in the constructor, before the thread starts, and are then handed to
     * DecodeHandler.
     */
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * @param decodeFormats the formats looked for; null for QR, Data Matrix and the product and
     *            industrial bar codes
     */
    DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.resultHandler = resultHandler;
        // An empty list counts as no list, so the default formats below are used.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>(EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * Blocks until run has made the handler. If the wait is interrupted, the interrupt flag is set
     * again and the handler may still be null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler has to be made after Looper.prepare on this thread, so its messages run here
        // and not on the caller's thread.
        handler = new DecodeHandler(resultHandler, hints);
        // Releases callers of getHandler that are waiting on the latch.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
