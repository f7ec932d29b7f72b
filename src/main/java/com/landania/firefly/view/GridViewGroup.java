/*
 * Pages full-size children laid side by side by horizontal scrolling. Each child is measured to
 * this view's size and laid out left to right, so screen n starts at n widths. Horizontal drags
 * beyond the touch slop are taken from the children, and each move scrolls directly. On lifting, a
 * Scroller snaps to the next or previous screen after a fast fling, or to the nearest screen
 * otherwise. computeScroll advances the Scroller each frame, and snapToScreen tells the listener
 * when the target screen changes.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, one child a screen the size of this view, paged by a horizontal swipe;
 * tells its listener each time another screen comes to rest.
 */
public class GridViewGroup extends ViewGroup {

    /**
     * Fling speed in pixels per second, the unit set by computeCurrentVelocity(1000); above it,
     * lifting turns the page whatever the offset.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mCurrentScreen;
    private float mLastMotionX;
    private boolean mIsBeingDragged;
    private OnScreenChangeListener mOnScreenChangeListener;

    public GridViewGroup(Context context) {
        this(context, null);
    }

    public GridViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreenIndex() {
        return mCurrentScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Keeps the current screen aligned after a size change: with width 480 and screen 2 the
        // scroll is 960.
        scrollTo(mCurrentScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no width, so the screens after them each move one place left.
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the scroll and asks for another draw, until
        // computeScrollOffset reports the end.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Scrolls to the screen (kept within the children) and reports it when it is another one.
     */
    public void snapToScreen(int whichScreen) {
        // With no children the clamp gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is two milliseconds per pixel: from scroll 600 to screen 1 at width 480,
        // delta is -120 and the scroll takes 240 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        // The listener hears the new screen as the scroll starts, not when it ends; snapping back
        // to the same screen reports nothing.
        if (whichScreen != mCurrentScreen) {
            mCurrentScreen = whichScreen;
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(mCurrentScreen);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = ev.getX();
            // A down while a snap is still running is taken at once, so the finger can catch the
            // moving page.
            mIsBeingDragged = !mScroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal travel beyond the slop counts; vertical moves stay with the
            // children.
            if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                mIsBeingDragged = true;
                mLastMotionX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left gives a positive delta and scrolls toward later screens; the
            // scroll stays between 0 and the last screen's start.
            int deltaX = (int) (mLastMotionX - x);
            mLastMotionX = x;
            int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
            scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxScroll)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) mVelocityTracker.getXVelocity();
            // Positive velocity is a finger moving right, which goes to the previous screen.
            if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                snapToScreen(mCurrentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                snapToScreen(mCurrentScreen + 1);
            } else if (getWidth() > 0) {
                // Otherwise the nearest screen wins: at width 480 and scroll 700, (700 + 240) /
                // 480 gives screen 1. A zero width skips the division.
                snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
            }
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        }
        // Always true, so the whole gesture stays here once this view has it.
        return true;
    }

    /**
     * 屏幕切换监听器
     */
    public interface OnScreenChangeListener {
        /**
         * Called with the index snapToScreen has just made current.
         */
        public void onScreenChange(int currentScreen);
    }
}
