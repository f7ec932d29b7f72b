package com.landania.firefly.twodimentioncode.encoding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over the camera preview: dims everything but the scan frame and marks the frame's corners.
 */
public final class ViewfinderView extends View {

    /**
     * Black with an alpha of 0x60 out of 0xFF, so the preview still shows through the dimmed area.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Nothing is drawn while there is no camera manager.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // Four strips above, left of, right of and below the frame cover everything but the frame,
        // without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Each corner is two bars of this length. For example, a 600 px wide frame gives 60 px
        // bars 10 px thick, and a 200 px frame gives 20 px bars 4 px thick (the floor).
        int length = frame.width() / 10;
        int thickness = Math.max(4, length / 6);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, paint);
    }

    /**
     * Draws the frame again.
     */
    public void drawViewfinder() {
        // invalidate only asks for onDraw on the next pass of the UI thread.
        invalidate();
    }
}
