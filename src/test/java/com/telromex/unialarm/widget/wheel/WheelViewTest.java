package com.telromex.unialarm.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.telromex.unialarm.adapter.DateNumericAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private WheelView wheel;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        wheel = new WheelView(context);
        // Ten items, 0 to 9.
        wheel.setViewAdapter(new DateNumericAdapter(context, 0, 9));
        // Exact width, but unspecified height, so the wheel picks its own height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started at " + w.getCurrentItem());
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished at " + w.getCurrentItem());
            }
        });
    }

    /** Runs the wheel's animation frames until it stops. */
    private void settle() {
        // 200 frames of 16 ms, about 3.2 s. computeScroll is called by hand so the scroll advances
        // without waiting for a draw.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            wheel.computeScroll();
        }
    }

    /**
     * Assumes the wheel shows five items, so one item is a fifth of the measured height.
     */
    private int itemHeight() {
        return wheel.getMeasuredHeight() / 5;
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = 100;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // slow steps, so letting go does not fling
        for (int i = 1; i <= 10; i++) {
            // 500 ms between steps keeps the finger speed low.
            t += 500;
            wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        t += 500;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    @Test
    public void scrollTurnsToTheItemAndTellsTheListeners() {
        wheel.setCurrentItem(2);
        // From item 2, scrolling by 3 ends at 5. Listeners hear the start at 2 and the finish at
        // 5.
        wheel.scroll(3, 200);
        settle();
        assertEquals(5, wheel.getCurrentItem());
        assertEquals("[started at 2, finished at 5]", events.toString());
    }

    @Test
    public void aDragComesToRestOnTheNearestItem() {
        int h = itemHeight();
        // finger up by two and a third items: the items move up, so the later ones come to the middle
        drag(400, 400 - h * 7 / 3);
        assertEquals(2, wheel.getCurrentItem());
        // From item 2, moving down by 1.67 items leaves 0.33, which rounds to item 0.
        drag(100, 100 + h * 5 / 3);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void onlyACyclicWheelGoesOnPastItsEnds() {
        wheel.setCurrentItem(8);
        // Not cyclic: 8 + 3 stops at the last item, 9.
        wheel.scroll(3, 200);
        settle();
        assertEquals(9, wheel.getCurrentItem());

        wheel.setCyclic(true);
        wheel.setCurrentItem(8);
        // Cyclic: 8 + 3 = 11 wraps to 1 out of ten items.
        wheel.scroll(3, 200);
        settle();
        assertEquals(1, wheel.getCurrentItem());
        // Going below 0 wraps too: -1 becomes 9.
        wheel.setCurrentItem(-1);
        assertEquals(9, wheel.getCurrentItem());
    }
}
