/*
 * Renders a panorama through a native library: the view is its own GLSurfaceView renderer, and
 * every other native method takes the handle that initPano returns in the constructor and
 * destroyView releases. Video frames reach an external OES texture through a SurfaceTexture. Its
 * frame-available callback sets a flag on the GL thread, and onDrawFrame then latches the frame
 * and forwards the stored pts before drawing. loadImage decodes still images and uploads them as
 * 2D textures. saveImage asks the GL thread for a reduced-size capture through a volatile flag,
 * waits for the flag to clear, then writes a flipped JPEG.
 */
package com.raltara.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener, WeakHandler.IHandler {

    private final String TAG = "gwpano";
    /**
     * Delay in milliseconds before the tap count is read; a second ACTION_DOWN within it makes the
     * tap a double click.
     */
    private static int timeout = 400;
    private static native long initPano();
    private static native void unInitPano(long id);
    private static native void nSurfaceCreated(long id);
    private static native void nSurfaceChanged(long id, int width, int height);
    private static native void nDrawFrame(long id);
    private static native void nSetTexture(long id, int type, int textureID, int width, int height);
    private static native void nSetVideoFrame(long id, long frame);
    private static native void nSetVideoPts(long id, long pts);
    private static native void nTouchDown(long id, float x, float y);
    private static native void nTouchUp(long id, float x, float y);
    private static native void nTouchMove(long id, float x0, float y0, float x1, float y1);
    private static native void nCaptureQuad(long id, int width, int height);
    private static native void nSetCutParam(long id, float px, float py, float radio);
    private static native void nSetShowMode(long id, int mode);
    private static native void nSetWideAngleAuto(long id, boolean auto);
    private static native void nSetTrackEnable(long id, boolean enable);
    private static native void nSetTrackPoints(long id, int w, int h, int x, int y, int wt, long timeStamp);

    private boolean mUpdate = false;
    /**
     * Native handle from initPano; destroyView resets it to 0.
     */
    private long id = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private int mTextureId = 0;
    private long mVideoPts = 0;
    private int mCurrentMode = 0;
    /**
     * Set by the saving thread and cleared by the GL thread after glReadPixels; it is volatile so
     * the waiting loop sees the change.
     */
    private volatile boolean isSaveImage = false;
    /**
     * RGBA pixels of the last capture at 4 bytes per pixel; it is reallocated only when a capture
     * needs more room.
     */
    private ByteBuffer mFrameBuffer = null;
    private int mCaptureWidth;
    private int mCaptureHeight;
    private PanoListener mPanoListener = null;
    /**
     * Size of the current texture or loaded image; it sets the capture size in onDrawFrame and the
     * output size in saveImage.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private WeakHandler handler;
    /**
     * ACTION_DOWN events seen since the last delayed click check ran.
     */
    private int clickCount;
    private ClickListenerCallback clickCallback; 
    public interface ClickListenerCallback{
    	void oneClick();
    	void doubleClick();
    }
    public void setClickListenerCallback(ClickListenerCallback clickCallback){
    	this.clickCallback = clickCallback;
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroyView();
    }

    public PanoView(Context context) {
        this(context, null);
    }

    public PanoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GLES 2 client version has to be set before setRenderer, which starts the render
        // thread.
        setEGLContextClientVersion(2);
        clickCount = 0;
        viewPause = false;
        setRenderer(this);
        setOnTouchListener(this);
        handler=new WeakHandler(this);
        // The handle is created here on the constructing thread, so setters called right after
        // construction already have it.
        id = initPano();
    }

    private boolean viewPause;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// While paused, every event is consumed without reaching the native side or the click
    	// counter.
    	if(viewPause)return true;
        Log.d(TAG, "onTouch" + event.getAction());
        // Maps view pixels to GL coordinates in -1..1 with y pointing up: in a 1000x800 view, a
        // touch at (250, 200) gives (-0.5, 0.5).
        final float x_gl = (event.getX() / v.getWidth()) * 2 - 1;
        final float y_gl = -((event.getY() / v.getHeight()) * 2 - 1);
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                nTouchDown(id, x_gl, y_gl);
                clickCount++;
                // Taps counted within the timeout decide between single and double click
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(clickCount==1){
							if(clickCallback!=null)
								clickCallback.oneClick();
						}else if(clickCount==2){
							if(clickCallback!=null)
								clickCallback.doubleClick();
						}
						// Dropping the later taps' pending checks keeps them from counting taps
						// that arrive after this reset.
						handler.removeCallbacksAndMessages(null);
						clickCount=0;
					}
				}, timeout);
                break;
            case MotionEvent.ACTION_UP:
                nTouchUp(id, x_gl, y_gl);
                break;
            case MotionEvent.ACTION_MOVE:
                // The value 2 lies outside the -1..1 range that real touches map to, and it is
                // sent when only one pointer is down.
                float x1_gl = 2;
                float y1_gl = 2;
                if (event.getPointerCount() > 1) {
                    x1_gl = (event.getX(1) / v.getWidth()) * 2 - 1;
                    y1_gl = -((event.getY(1) / v.getHeight()) * 2 - 1);
                }
                nTouchMove(id, x_gl, y_gl, x1_gl, y1_gl);
                break;
        }
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
	}
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The external texture is created first, so getSurfaceTexture already returns it when
        // onPanoReady fires on the GL thread. Every call replaces mSurfaceTexture and mTextureId.
        initExternalTexture();
        nSurfaceCreated(id);
        if (mPanoListener != null) {
            mPanoListener.onPanoReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nSurfaceChanged(id, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The flag is set through queueEvent, so it is read and cleared on this thread.
        // updateTexImage latches the newest frame, and the pts from setVideoPts is sent after it.
        if (mUpdate) {
            mSurfaceTexture.updateTexImage();
            nSetVideoPts(id, mVideoPts);
            mUpdate = false;
        }

        if (isSaveImage) {
            // The capture is 0.618 of the texture size before it is fitted to the view; for
            // example, 2000x1000 becomes 1236x618.
            mCaptureWidth = (int) (mWidth * 0.618f);
            mCaptureHeight = (int) (mHeight * 0.618f);
            int width = getWidth();
            int height = getHeight();
            // Shrink the capture area to fit the view, keeping its aspect ratio
            if (width < mCaptureWidth || height < mCaptureHeight) {
                if (1.0f * width / mCaptureWidth < 1.0f * height / mCaptureHeight) {
                    // The width needs the larger shrink, so it becomes the limit and the height
                    // scales by the same factor. Example: a 1000x500 request in a 600x1200 view
                    // gives 600x300.
                    mCaptureHeight = (int) (1.0f * width / mCaptureWidth * mCaptureHeight);
                    mCaptureWidth = width;
                } else {
                    // The height needs the larger (or the same) shrink, so it becomes the limit
                    // and the width scales with it to keep the requested aspect ratio; e.g. a
                    // 500x2000 request in a 600x1200 view gives 300x1200.
                    mCaptureWidth = (int) (1.0f * height / mCaptureHeight * mCaptureWidth);
                    mCaptureHeight = height;
                }
            }
            // glReadPixels below reads from the lower-left corner of the surface, which is why the
            // size was first fitted to the view.
            nCaptureQuad(id, mCaptureWidth, mCaptureHeight);
            nDrawFrame(id);

            // A 600x300 capture needs 720000 bytes; a smaller later capture reuses the larger
            // buffer.
            if (mFrameBuffer == null || mFrameBuffer.capacity() < mCaptureWidth * mCaptureHeight * 4) {
                mFrameBuffer = ByteBuffer.allocate(mCaptureWidth * mCaptureHeight * 4);
            }
            mFrameBuffer.position(0);
            long t1 = System.currentTimeMillis();
            GLES20.glReadPixels(0, 0, mCaptureWidth, mCaptureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mFrameBuffer);
            Log.e(TAG, "glReadPixels: " + (System.currentTimeMillis() - t1));
            // Clearing the flag releases the saving thread, which then reads mFrameBuffer and the
            // capture size.
            isSaveImage = false;
            // Re-applies the mode last passed to setShowMode once the capture draw is done.
            nSetShowMode(id, mCurrentMode);
        }
        else {
            nDrawFrame(id);
        }
    }

    private void initExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];

        // A SurfaceTexture streams its frames into this external OES target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        mSurfaceTexture = new SurfaceTexture(textureId);
        // onFrameAvailable can arrive on another thread, so the flag is set through queueEvent on
        // the GL thread where onDrawFrame reads it.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mUpdate = true;
                        if (mPanoListener != null) {
                            mPanoListener.onFrameReady();
                        }
                    }
                });
            }
        });

        mTextureId = textureId;
    }

    public void setTextureSize(final int width, final int height) {
        // Before onSurfaceCreated there is no external texture, so the size is ignored rather than
        // stored.
        if (mTextureId == 0 ) return;

        mWidth = width;
        mHeight = height;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Type 1 is passed for the external video texture here, and loadImage passes 0 for
                // its bitmap texture.
                nSetTexture(id, 1, mTextureId, width, height);
            }
        });
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Decodes and uploads on the GL thread, then reports 1 or 0 through onImageLoaded on that
     * thread. A failed decode leaves the native texture and mWidth/mHeight unchanged.
     */
    public void loadImage(final String filePath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                int textureId = textures[0];

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                Bitmap bitmap = null;
                int isLoaded = 0;
                try {
                    bitmap = BitmapFactory.decodeFile(filePath);
                    // isLoaded is only set when decodeFile returns a bitmap.
                    isLoaded = bitmap != null ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(bitmap != null) {
                    // Uploads into the bound texture before recycle frees the pixels; the image
                    // size becomes the size used for later captures and saves.
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                    mWidth = bitmap.getWidth();
                    mHeight = bitmap.getHeight();
                    nSetTexture(id, 0, textureId, bitmap.getWidth(), bitmap.getHeight());
                    bitmap.recycle();
                }
                if (mPanoListener != null) {
                    mPanoListener.onImageLoaded(isLoaded, filePath);
                }
            }
        });
    }

    /**
     * Raises isSaveImage on a new thread and polls every 50 ms until onDrawFrame clears it, so the
     * save happens only once the renderer draws a frame. onImageSaved gets 1 or 0 on this
     * background thread.
     */
    @Deprecated
    public void saveImage(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The GL thread reads the frame and clears the flag when done
                isSaveImage = true;
                while (isSaveImage) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                long t1 = System.currentTimeMillis();

                int success = 1;
                BufferedOutputStream bos = null;
                try {
                    File file = new File(path);
                    bos = new BufferedOutputStream(new FileOutputStream(file));

                    Bitmap bitmap = Bitmap.createBitmap(mCaptureWidth, mCaptureHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(mFrameBuffer);
                    // The capture is scaled back to the texture size; for example, 1236x618
                    // returns to 2000x1000.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
                    // glReadPixels returns rows bottom first, so a vertical flip makes the image
                    // upright before JPEG encoding at quality 90.
                    Matrix flip = new Matrix();
                    flip.postScale(1, -1);
                    Bitmap flipped = Bitmap.createBitmap(scaled, 0, 0, mWidth, mHeight, flip, true);
                    flipped.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    bitmap.recycle();
                    scaled.recycle();
                    flipped.recycle();
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    success = 0;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e(TAG, "saveImage success: " + (System.currentTimeMillis() - t1));
                if (mPanoListener != null) {
                    mPanoListener.onImageSaved(success, path);
                }
            }
        }).start();
    }

    public void setPanoListener(PanoListener panoListener) {
        mPanoListener = panoListener;
    }

    public void setCutParam(float px, float py, float radio) {
        nSetCutParam(id, px, py, radio);
    }

    public void setShowMode(int mode) {
        // Stored so that onDrawFrame can restore the mode after a capture.
        mCurrentMode = mode;
        nSetShowMode(id, mode);
    }

    public void setWideAngleAuto(boolean auto) {
        nSetWideAngleAuto(id, auto);
    }

    public void setVideoFrame(long frame) {
        nSetVideoFrame(id, frame);
    }

    public void setTrackEnable(boolean enable) {
        nSetTrackEnable(id, enable);
    }

    public void setTrackPoints(int w, int h, int x, int y, int wt, long timeStamp) {
        nSetTrackPoints(id, w, h, x, y, wt, timeStamp);
    }

    /**
     * Only stored here; it reaches the native side in onDrawFrame after the next frame is latched.
     */
    public void setVideoPts(long pts) {
        mVideoPts = pts;
    }

    public void resumeView() {
    	viewPause = false;
        // Touches are accepted again before GLSurfaceView.onResume restarts rendering.
        onResume();
    }

    public void pauseView() {
    	viewPause = true;
        onPause();
    }

    /**
     * Zeroing id after the release lets this run from both user code and finalize without freeing
     * the native instance twice.
     */
    public void destroyView() {
        if (id != 0) {
            unInitPano(id);
            id = 0;
        }
    }

    static {
        // Loads the native library when the class is initialised, before the constructor calls
        // initPano.
        System.loadLibrary("GWPano");
    }
}
