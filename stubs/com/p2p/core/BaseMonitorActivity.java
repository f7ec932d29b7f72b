/*
 * Stand-in for the P2P SDK's BaseMonitorActivity (com.p2p.core): the base of the screens that
 * show a call's video in pView. It hands pView's gestures to the screen (tap, fill, camera
 * turn), mutes a call's sound, captures the view to the file set by
 * P2PHandler.setScreenShotpath, and tells the screen when it goes to the background or front
 * and when it closes.
 */
package com.p2p.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseMonitorActivity extends Activity {

    protected P2PView pView;

    /** Whether the picture fills the view; the screens set it with the fit they pick. */
    protected boolean isFullScreen;

    private boolean isLand;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Connects pView's gestures to this screen. */
    protected void initP2PView(int type, int layoutType) {
        if (pView == null) {
            return;
        }
        pView.setGestureCallback(new P2PView.GestureCallback() {
            @Override
            public void onSingleTap() {
                onP2PViewSingleTap();
            }

            @Override
            public void onFilling() {
                onP2PViewFilling();
            }

            @Override
            public void onTurn(int direction) {
                native_p2p_control(direction);
                turnCamera();
            }
        });
    }

    /** Whether the screen is in its portrait half-screen layout; the picture is fitted there. */
    public void setHalfScreen(boolean halfScreen) {
        if (pView != null && halfScreen) {
            pView.halfScreen(-1);
        }
    }

    /** Whether the call's picture is wider than the view's shape (16:9 in a 4:3 area). */
    public void setIsLand(boolean land) {
        isLand = land;
    }

    protected void setMute(int channelId, boolean mute) {
        P2PHandler.getInstance().setMute(channelId, mute);
    }

    /**
     * Writes what pView shows as a JPEG to the file set by P2PHandler.setScreenShotpath, then
     * calls onCaptureScreenResult(written, size in bytes, whether it went to external storage).
     */
    protected void captureScreen(int index) {
        String path = P2PHandler.getInstance().screenShotPath();
        boolean written = false;
        long size = 0;
        if (path != null && pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(pView.getWidth(), pView.getHeight(), Bitmap.Config.ARGB_8888);
            pView.draw(new Canvas(bitmap));
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                written = false;
            }
            bitmap.recycle();
            size = written ? file.length() : 0;
        }
        final boolean success = written;
        final int bytes = (int) size;
        final boolean external = path != null && path.startsWith("/sdcard");
        handler.post(() -> onCaptureScreenResult(success, bytes, external));
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onExit();
    }

    protected abstract void onP2PViewSingleTap();

    protected abstract void onP2PViewFilling();

    /** Sends a camera-turn command (a P2PView turn direction) for the screen's call. */
    protected abstract void native_p2p_control(int control);

    /** Called after a camera-turn command was sent. */
    protected abstract void turnCamera();

    protected abstract void onCaptureScreenResult(boolean success, int size, boolean external);

    /** Called with each video frame's time; no frames come through the stand-in. */
    protected abstract void onVideoPTS(long timestamp);

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    public abstract int getActivityInfo_2();
}
