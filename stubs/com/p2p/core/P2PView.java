/*
 * Stand-in for the P2P SDK's video view (com.p2p.core.P2PView). No video comes through the
 * stand-in: once a channel is started the view draws the picture area (its shape from the call's
 * type and scale, fitted in half-screen mode or filling the view in full-screen mode) with a
 * "no video" note. Taps and flings go to the monitor screen: a tap, a double tap (fill), and,
 * with shake-head permission, a fling as a camera-turn command.
 */
package com.p2p.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class P2PView extends View {

    static final int TURN_LEFT = 0;
    static final int TURN_RIGHT = 1;
    static final int TURN_UP = 2;
    static final int TURN_DOWN = 3;

    /** What the monitor screen is told of the gestures on the view. */
    interface GestureCallback {
        void onSingleTap();

        void onFilling();

        void onTurn(int direction);
    }

    private int type;
    private int scale;
    private int channelId = -1;
    private boolean fullScreen;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean shakeHeadPermission;
    private GestureCallback callback;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF picture = new RectF();

    public P2PView(Context context) {
        this(context, null);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) {
                    callback.onFilling();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!shakeHeadPermission || callback == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    callback.onTurn(dx > 0 ? TURN_RIGHT : TURN_LEFT);
                } else {
                    callback.onTurn(dy > 0 ? TURN_DOWN : TURN_UP);
                }
                return true;
            }
        });
    }

    void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setType(int type) {
        this.type = type;
        if (type == 0) {
            channelId = -1;
        }
        invalidate();
    }

    public int getType() {
        return type;
    }

    public void setScale(int scale) {
        this.scale = scale;
        invalidate();
    }

    public int getScale() {
        return scale;
    }

    /** Starts showing the channel's picture. */
    public void sendStartBrod(int channelId) {
        this.channelId = channelId;
        invalidate();
    }

    /** Fits the picture in the view, keeping its shape. */
    public void halfScreen(int channelId) {
        fullScreen = false;
        invalidate();
    }

    /** Stretches the picture over the whole view. */
    public void fullScreen(int channelId) {
        fullScreen = true;
        invalidate();
    }

    public void setOritation(int channelId, int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /** Whether a fling turns the camera. */
    public void setShakeHeadPermission(boolean permission) {
        this.shakeHeadPermission = permission;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        if (channelId < 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // type 1 pictures are 16:9 at scale 0 and 4:3 otherwise; other types are 4:3
        float ratio = type == 1 && scale == 0 ? 16f / 9f : 4f / 3f;
        if (fullScreen || w <= 0 || h <= 0) {
            picture.set(0, 0, w, h);
        } else if (w / h > ratio) {
            float pw = h * ratio;
            picture.set((w - pw) / 2, 0, (w + pw) / 2, h);
        } else {
            float ph = w / ratio;
            picture.set(0, (h - ph) / 2, w, (h + ph) / 2);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(picture, paint);
        paint.setColor(Color.WHITE);
        String note = "No video (channel " + channelId
                + (orientation == Configuration.ORIENTATION_LANDSCAPE ? ", landscape)" : ")");
        canvas.drawText(note, picture.centerX(), picture.centerY(), paint);
    }
}
