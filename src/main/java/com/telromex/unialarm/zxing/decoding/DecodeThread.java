package com.telromex.unialarm.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.telromex.unialarm.zxing.CaptureActivity;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames: it runs a DecodeHandler (QR codes only) on its own
 * looper until that handler gets R.id.quit.
 */
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    /**
     * The latch opens once run() has created the handler, so callers on other threads never see it
     * unset.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * The decode handler, once the thread has started it.
     */
    public Handler getHandler() {
        try {
            // Blocks until the thread has started and built its handler. If interrupted, it keeps
            // the interrupt flag and may return null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // A Handler can only be made on a thread that has a Looper, so prepare() must come first.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down before loop(), because loop() does not return until the looper quits.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
