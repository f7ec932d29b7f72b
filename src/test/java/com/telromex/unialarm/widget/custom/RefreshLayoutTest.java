package com.telromex.unialarm.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telromex.unialarm.widget.PullHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    private RefreshLayout layout;
    private ScrollView content;
    private PullHeader header;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout adds its own PullHeader, which is read back as child 0 after only the content
        // is added.
        layout = new RefreshLayout(activity);
        content = new ScrollView(activity);
        View tall = new View(activity);
        // a scroll view lets its child be as tall as the child wants to be
        tall.setMinimumHeight(5000);
        content.addView(tall, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        // Height 0 with weight 1 lets the content fill what the header leaves.
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        header = (PullHeader) layout.getChildAt(0);
        layout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
    }

    /**
     * No idle after release, so the checks see the state right after the finger lifts.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 100 + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 100 + distance, 0));
    }

    @Test
    public void aLongPullRefreshesOnceUntilComplete() {
        // A 600 px pull refreshes once and shows the whole header, with padding top 0.
        pull(600);
        assertEquals(1, refreshes);
        assertEquals(PullHeader.REFRESHING, header.getState());
        assertEquals(0, header.getPaddingTop());
        // no second refresh while one is running
        pull(600);
        assertEquals(1, refreshes);

        // Completing hides the header again by setting padding top to minus its height.
        layout.refreshComplete();
        assertEquals(PullHeader.DONE, header.getState());
        assertEquals(-header.getHeaderHeight(), header.getPaddingTop());
    }

    @Test
    public void aShortPullOrAScrolledContentDoesNotRefresh() {
        // A pull of exactly the header height is not enough to refresh.
        pull(header.getHeaderHeight());
        assertEquals(0, refreshes);
        assertEquals(PullHeader.DONE, header.getState());

        // Once the content is scrolled away from its top, the pull is not taken as a refresh.
        content.scrollTo(0, 1000);
        pull(600);
        assertEquals(0, refreshes);
    }
}
