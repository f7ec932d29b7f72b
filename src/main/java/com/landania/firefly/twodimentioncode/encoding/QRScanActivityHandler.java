package com.landania.firefly.twodimentioncode.encoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landania.firefly.twodimentioncode.fragment.TwoDimentionCodeFragment;

import java.util.Vector;

/**
 * Runs the scan of the scan screen: keeps the camera focusing, hands preview frames to the decode
 * thread until one decodes, then gives the result to the fragment.
 */
public final class QRScanActivityHandler extends Handler {

    static final int MSG_AUTO_FOCUS = 1;
    static final int MSG_DECODE = 2;
    static final int MSG_DECODE_FAILED = 3;
    static final int MSG_DECODE_SUCCEEDED = 4;
    static final int MSG_QUIT = 8;
    static final int MSG_RESTART_PREVIEW = 9;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final TwoDimentionCodeFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    public QRScanActivityHandler(TwoDimentionCodeFragment fragment, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its check and start the first
        // decode.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case MSG_AUTO_FOCUS:
            // focus again and again while scanning
            if (state == State.PREVIEW) {
                // This stops once a result arrives, because the state is then no longer PREVIEW.
                CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            }
            break;
        case MSG_RESTART_PREVIEW:
            restartPreviewAndDecode();
            break;
        case MSG_DECODE_SUCCEEDED:
            // Leaving PREVIEW ends the auto-focus loop; a new scan needs MSG_RESTART_PREVIEW.
            state = State.SUCCESS;
            Bitmap barcode = message.getData() == null ? null
                    : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
            fragment.handleDecode((Result) message.obj, barcode);
            break;
        case MSG_DECODE_FAILED:
            // try the next frame
            state = State.PREVIEW;
            // getHandler blocks until the decode thread's handler exists.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            break;
        default:
            break;
        }
    }

    /**
     * Stops the camera and the decode thread; no result comes after this.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
        try {
            // Waits at most half a second for the decode thread to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results queued before the decode thread quit are dropped, so the fragment gets none
        // after this.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // A restart is acted on only from SUCCESS; while frames are being decoded it does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            fragment.drawViewfinder();
        }
    }
}
