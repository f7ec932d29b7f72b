package com.telromex.unialarm.widget.ratingView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingViewTest {

    @Test
    public void showTurnsTheRingThenFillsItAndClearStopsIt() {
        RatingView view = new RatingView(RuntimeEnvironment.getApplication());
        final List<String> steps = new ArrayList<>();
        view.setAnimatorListener(new RatingView.AnimatorListener() {
            @Override
            public void onRotateStart() {
                steps.add("rotateStart");
            }

            @Override
            public void onRotateEnd() {
                steps.add("rotateEnd");
            }

            @Override
            public void onRatingStart() {
                steps.add("ratingStart");
            }

            @Override
            public void onRatingEnd() {
                steps.add("ratingEnd");
            }
        });
        RatingBar bar = new RatingBar(8, " ");
        bar.setRate(12);
        // A rate of 12 reads back as 8, the value given to the constructor.
        assertEquals(8, bar.getRate());
        view.addRatingBar(bar);

        view.show();
        // Three seconds covers both animations, reported in the order rotate, then rating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[rotateStart, rotateEnd, ratingStart, ratingEnd]", steps.toString());

        steps.clear();
        view.show();
        // Clearing right after show means only the rotation start is reported.
        view.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[rotateStart]", steps.toString());
    }
}
