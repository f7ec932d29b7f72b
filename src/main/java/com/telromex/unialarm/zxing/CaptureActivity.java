/*
 * Runs the QR scan screen. Once the preview surface exists, it opens the camera through the shared
 * CameraManager, starts the preview and a DecodeThread, then asks for one preview frame at a time
 * to go to that thread's handler. Results come back to the main-thread handler: a failure asks for
 * the next frame, and a success returns the text and closes the screen. onPause stops the preview,
 * tells the thread to quit, drops pending results and releases the camera, so onResume starts
 * again from the beginning.
 */
package com.telromex.unialarm.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.telromex.unialarm.R;
import com.telromex.unialarm.zxing.camera.CameraManager;
import com.telromex.unialarm.zxing.decoding.DecodeThread;

import java.io.IOException;

/**
 * The QR scan screen: shows the camera preview and decodes its frames on a DecodeThread until a
 * QR code is read, then returns its text as the "code" extra with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Bound to the main looper so results are handled on the UI thread, where setResult and finish
     * are called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((Result) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                requestFrame();
            }
        }
    };
    private DecodeThread decodeThread;
    /**
     * Stays true across a pause while the surface exists, so onResume can open the camera
     * directly.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_core_capture);
        CameraManager.init(getApplication());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.app_core_preview_view)).getHolder();
        // The camera needs a created surface; until there is one, surfaceCreated opens it.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.get().stopPreview();
        if (decodeThread != null) {
            // Quit is sent through the thread's own handler. Clearing the field stops requestFrame
            // from asking for more frames.
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            decodeThread = null;
        }
        // Results posted before the pause are dropped, so a late success cannot finish a paused
        // screen.
        handler.removeMessages(R.id.decode_succeeded);
        handler.removeMessages(R.id.decode_failed);
        CameraManager.get().closeDriver();
    }

    /**
     * The handler that gets the decode results (R.id.decode_succeeded, R.id.decode_failed).
     */
    public Handler getHandler() {
        return handler;
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // If the camera cannot be opened, the screen shows an error and closes.
            Toast.makeText(this, getString(R.string.app_core_camera_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CameraManager.get().startPreview();
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        requestFrame();
    }

    private void requestFrame() {
        // Null after a pause, so a late failure result requests nothing.
        if (decodeThread != null) {
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Returns the scanned text to the screen that started the scan.
     */
    public void handleDecode(Result result) {
        Intent intent = new Intent();
        intent.putExtra("code", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera a second time while the surface already counts as
        // created.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume waits for surfaceCreated before opening the camera.
        hasSurface = false;
    }
}
