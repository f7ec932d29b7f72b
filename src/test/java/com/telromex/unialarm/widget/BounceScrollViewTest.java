package com.telromex.unialarm.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BounceScrollViewTest {
    private BounceScrollView bs;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bs = new BounceScrollView(activity);
        bs.addView(new TextView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(bs);
        // Lets layout finish before any touch is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        bs.setOnrefreshListener(new BounceScrollView.OnRefreshListener() {
            @Override
            public void onRefreshListener() {
                refreshes++;
            }
        });
    }

    /**
     * A press, ten even moves down by distance, and a release, then 500 ms for the view to spring
     * back.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        bs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            bs.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 50 + distance * i / 10, 0));
        }
        bs.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 50 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aLongPullReloadsExceptWhileLoading() {
        // A 60 px pull is too short to reload, while 400 px reloads and leaves the child back at
        // translation 0.
        pull(60);
        assertEquals(0, refreshes);
        pull(400);
        assertEquals(1, refreshes);
        assertEquals(0f, bs.getChildAt(0).getTranslationY(), 0f);

        // State 2 blocks the reload, and state 1 allows it again.
        bs.setState(2);
        pull(400);
        assertEquals(1, refreshes);
        bs.setState(1);
        pull(400);
        assertEquals(2, refreshes);
    }
}
