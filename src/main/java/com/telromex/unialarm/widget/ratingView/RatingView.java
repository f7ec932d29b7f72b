/*
 * Draws a ring with one arc for each RatingBar added, and animates it in two chained steps. show()
 * runs a 600 ms rotation animator whose end starts an 800 ms fill animator. Each step writes one
 * field (rotation or ratingProgress) that onDraw reads, then invalidates the view. clear() removes
 * both animators' listeners, cancels them and resets both fields to zero, so a cancelled rotation
 * never goes on to the fill. onDraw fits the ring to the view's shorter side and scales each bar's
 * coloured arc by rate / maxRate times the fill progress.
 */
package com.telromex.unialarm.widget.ratingView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring split into one arc for each RatingBar. show() first turns the ring once round, then
 * fills each arc up to its bar's rate; clear() stops and empties it. The AnimatorListener hears
 * when each of the two steps starts and ends.
 */
public class RatingView extends View {
    /**
     * Fill colours, picked by bar index modulo the array length, so a fifth bar reuses the first
     * colour.
     */
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935};
    /**
     * Degrees left empty between neighbouring arcs: half at the start of each segment and half at
     * its end.
     */
    private static final float GAP = 6f;

    private final List<RatingBar> bars = new ArrayList<>();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * May be null; every callback checks it before calling.
     */
    private AnimatorListener animatorListener;
    /**
     * Both animators are kept so that clear() can cancel whichever step is running.
     */
    private ValueAnimator rotateAnimator;
    private ValueAnimator ratingAnimator;
    /**
     * Degrees added to every arc's start while the ring turns; it is 0 at rest.
     */
    private float rotation;
    /**
     * Fill fraction from 0 to 1, applied to every bar's coloured arc; after clear() it is 0, so
     * bars show only their grey track until the fill step runs.
     */
    private float ratingProgress;

    /**
     * For a show() that runs to its end the calls come in this order: onRotateStart, onRotateEnd,
     * onRatingStart, onRatingEnd.
     */
    public interface AnimatorListener {
        void onRotateStart();

        void onRotateEnd();

        void onRatingStart();

        void onRatingEnd();
    }

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stroke style with round caps draws open arcs rather than pie slices.
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels with the scaled density, so the titles follow the user's font
        // scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public void addRatingBar(RatingBar bar) {
        // Bars are drawn in the order they were added; no animation restarts, so a new bar appears
        // at the current fill progress.
        bars.add(bar);
        invalidate();
    }

    public void clear() {
        if (rotateAnimator != null) {
            // Listeners are removed before cancel because cancel reports an end to them, and the
            // rotation's end listener would start the fill step.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (ratingAnimator != null) {
            ratingAnimator.removeAllListeners();
            ratingAnimator.cancel();
        }
        // Reset after cancelling so the redraw shows an upright, empty ring.
        rotation = 0;
        ratingProgress = 0;
        invalidate();
    }

    public void show() {
        // Any animation still running is dropped, so each call starts over from an empty ring.
        clear();
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(600);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onRotateStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Zero draws the same as 360 degrees, so the arcs stay where the turn left them
                // when the fill starts.
                rotation = 0;
                if (animatorListener != null) {
                    animatorListener.onRotateEnd();
                }
                // Runs only while this listener is still attached, which means the rotation was
                // not cleared.
                startRating();
            }
        });
        rotateAnimator.start();
    }

    private void startRating() {
        ratingAnimator = ValueAnimator.ofFloat(0f, 1f);
        ratingAnimator.setDuration(800);
        ratingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ratingProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ratingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onRatingStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pinned at exactly 1 so each bar ends filled to its full rate.
                ratingProgress = 1f;
                if (animatorListener != null) {
                    animatorListener.onRatingEnd();
                }
            }
        });
        ratingAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = bars.size();
        // With no bars nothing is drawn, and the segment division below is never reached.
        if (n == 0) {
            return;
        }
        // The ring fits the shorter side, centred in the longer one, and the oval is inset by one
        // stroke on every side so the thick stroke stays inside. Example: a 300 by 240 view gives
        // size 240, stroke 20, left 50, top 20 and a 200 by 200 oval.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        arcPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        // Each bar gets an equal share of the circle, starting from the top at -90 degrees.
        // Example: with 4 bars at rest, bar 1 starts at -90 + 90 + 3 = 3 degrees and sweeps 84.
        float segment = 360f / n;
        for (int i = 0; i < n; i++) {
            RatingBar bar = bars.get(i);
            float start = -90 + rotation + i * segment + GAP / 2;
            float sweep = segment - GAP;
            // The grey track covers the whole sweep first; the coloured fill is drawn over it.
            arcPaint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, start, sweep, false, arcPaint);
            // A maxRate of 0 would divide by zero, so such a bar shows only its track. Example:
            // rate 3 of 5 with sweep 84 at progress 0.5 fills 84 * 3 / 5 * 0.5 = 25.2 degrees.
            if (bar.getMaxRate() > 0) {
                arcPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(oval, start, sweep * bar.getRate() / bar.getMaxRate() * ratingProgress,
                        false, arcPaint);
            }
            if (bar.getTitle() != null) {
                // The title sits at its arc's middle angle, 1.5 strokes inside the ring's centre
                // line. It is centred horizontally there, and the y value is the text baseline.
                double mid = Math.toRadians(start + sweep / 2);
                float r = oval.width() / 2 - stroke * 1.5f;
                canvas.drawText(bar.getTitle(), oval.centerX() + (float) (r * Math.cos(mid)),
                        oval.centerY() + (float) (r * Math.sin(mid)), textPaint);
            }
        }
    }
}
