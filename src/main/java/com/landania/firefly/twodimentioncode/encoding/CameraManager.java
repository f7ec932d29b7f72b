package com.landania.firefly.twodimentioncode.encoding;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan screen, shown in portrait: opens and closes it, switches its light,
 * hands preview frames and auto focus results to a handler, and cuts the scan frame out of a
 * preview frame for decoding.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Made once by init; later contexts are ignored and get() is null before init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            // Screen size as of opening; both the preview size and the frame mapping rest on it.
            screenResolution = new Point(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            Camera.Parameters parameters = camera.getParameters();
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // Only the display is turned for portrait; frames still arrive landscape, so
            // DecodeHandler turns them.
            camera.setDisplayOrientation(90);
        }
    }

    /**
     * The preview size (landscape, as the camera gives it) whose shape is nearest the screen's.
     */
    private Point findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        // 640x480 stands in when the camera reports no current size.
        Point best = current != null ? new Point(current.width, current.height) : new Point(640, 480);
        if (sizes == null) {
            return best;
        }
        // Long side over short side, since preview sizes are landscape; e.g. 720x1280 gives 1.78,
        // so 1280x720 beats 640x480 (1.33).
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // On an equal shape the wider size wins.
            if (diff < bestDiff || (diff == bestDiff && size.width > best.x)) {
                bestDiff = diff;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            // The preview frame depends on the camera resolution, so it is worked out again on the
            // next open; the screen frame stays.
            framingRectInPreview = null;
        }
    }

    public void openLight(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared first so no frame is delivered after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's width and height
     * (landscape) in arg1 and arg2.
     */
    void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Always the landscape preview size; DecodeHandler turns the frame upright
                    // with it.
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses, then sends message what to handler after a pause, to ask for the next focus.
     */
    void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The delayed message paces the focus loop; the handler decides whether to
                        // ask again.
                        handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // a camera without auto focus
            }
        }
    }

    /**
     * The scan frame on the screen: a square of 3/5 of the shorter side, centred across, at a
     * third of the height left over.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // E.g. a 720x1280 screen: width 432, left 144, top (1280 - 432) / 3 = 282.
            int width = Math.min(screenWidth, screenHeight) * 3 / 5;
            int left = (screenWidth - width) / 2;
            int top = (screenHeight - width) / 3;
            framingRect = new Rect(left, top, left + width, top + width);
        }
        return framingRect;
    }

    /**
     * The scan frame in a preview frame turned upright (its width is the camera's height).
     */
    Rect getFramingRectInPreview() {
        // Cached until closeDriver; needs openDriver to have set both resolutions.
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            // Screen x maps to the upright width (camera height), y to the camera width; with
            // 720x1280 and 1920x1080, left 144 becomes 216 and top 282 becomes 423, rounding down.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The scan frame's part of an upright preview frame of width x height.
     */
    PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // The rect must lie inside width x height, or PlanarYUVLuminanceSource throws
        // IllegalArgumentException.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                rect.height(), false);
    }
}
