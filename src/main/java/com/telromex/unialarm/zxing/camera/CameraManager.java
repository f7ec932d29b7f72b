package com.telromex.unialarm.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera for the QR scan screen, runs its preview on a SurfaceHolder and hands
 * single preview frames to a handler; buildLuminanceSource cuts the scan square out of a frame.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * One instance for the app, made by init; get() returns null before init.
     */
    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read once so the checks and the send below use the same handler.
            Handler handler = previewHandler;
            if (handler == null || camera == null) {
                return;
            }
            // The frame's size is read from the camera's parameters for each frame.
            Camera.Size size = camera.getParameters().getPreviewSize();
            Message message = handler.obtainMessage(previewMessage, size.width, size.height, data);
            message.sendToTarget();
            // One frame per request: no frame is sent again until requestPreviewFrame sets a
            // handler.
            previewHandler = null;
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Turns only the on-screen preview for portrait; frames passed to the handler keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame as obj and its
     * width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            // A one-shot callback delivers only the next frame, so each decode must ask again.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The middle square of the frame (three fifths of its shorter side), where the scan frame is
     * drawn.
     */
    public Rect getFramingRect(int width, int height) {
        // E.g. a 480x640 frame gives side 288 at left 96, top 176.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * @param data   a preview frame already turned upright
     * @param width  its width
     * @param height its height
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The square comes from the frame's own size, so width and height must be those of the
        // upright frame.
        Rect rect = getFramingRect(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                rect.height());
    }
}
