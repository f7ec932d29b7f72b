package com.telromex.unialarm.widget.gesImageView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

    /**
     * Reads the x scale of the image matrix; the checks below treat it as the picture's scale.
     */
    private static float scale(GestureImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(GestureImageView view, long t) {
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void thePictureStartsFittedAndADoubleTapZoomsInAndBack() {
        GestureImageView view = new GestureImageView(RuntimeEnvironment.getApplication());
        // Sized to 200 x 200 before the bitmap is set, so the fit uses the real view size.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // 100 x 50 fitted into 200 x 200 is scaled twice, and centred
        assertEquals(2f, scale(view), 0.01f);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The scaled height is 100, so centring gives (200 - 100) / 2 = 50.
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.5f);

        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap, which zooms from 2 to 4.
        tap(view, t);
        tap(view, t + 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4f, scale(view), 0.01f);

        // Starting a second later keeps this pair from being joined with the earlier taps.
        t = SystemClock.uptimeMillis() + 1000;
        tap(view, t);
        tap(view, t + 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, scale(view), 0.01f);
    }
}
