/*
 * Reorders grid items by dragging a floating copy of one. A down on an item records the item, its
 * image and the touch offsets, and posts a long-press runnable for one second later. Moving off
 * the item or lifting cancels that runnable. While isDrag is set and the image window exists, each
 * move repositions the window, asks the adapter to reorder when the finger reaches another
 * position, animates the shifted items and posts the scroll runnable; lifting restores the item
 * and removes the window. The package-visible fields are shared with the helper runnables and the
 * animator listener.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * A grid whose items are reordered by dragging. A long press on an item reports a long click in
 * the normal state, and picks the item up in the drag state (setState); the picked item follows
 * the finger as an image, the others move aside with an animation, and the grid scrolls when the
 * finger nears its top or bottom. The adapter must be a DragGridBaseAdapter.
 */
public class DragGridView extends GridView {

    /**
     * Delay in milliseconds between a down on an item and the posted long-press runnable; lifting
     * or leaving the item sooner removes it.
     */
    private static final long DRAG_RESPONSE_MS = 1000;

    int mState = DragGridBaseAdapter.STATE_NOMAL;
    boolean isDrag;
    /**
     * Swaps in onSwapItem happen only while this is true; it starts true so the first swap is not
     * blocked.
     */
    boolean mAnimationEnd = true;
    int mDownX;
    int mDownY;
    int moveX;
    int moveY;
    /**
     * Adapter position of the dragged item; it follows each swap, so the hidden item and the next
     * animation start from the current place.
     */
    int mDragPosition;
    View mStartDragItemView;
    Bitmap mDragBitmap;
    Vibrator mVibrator;
    AdapterView.OnItemLongClickListener mItemLongClickListener;
    /** above this the grid scrolls up, below mUpScrollBorder down */
    int mDownScrollBorder;
    int mUpScrollBorder;
    final Handler mHandler = new Handler();
    final Runnable mScrollRunnable = new DragAutoScrollRunnable(this);
    private final Runnable mLongClickRunnable = new DragLongPressRunnable(this);

    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private ImageView mDragImageView;
    private DragGridBaseAdapter mDragAdapter;
    /**
     * Touch point inside the item: a down at x 130 on an item whose left is 100 gives 30. The two
     * offsets below are the grid's place on screen, raw minus local coordinates.
     */
    private int mPoint2ItemTop;
    private int mPoint2ItemLeft;
    private int mOffset2Top;
    private int mOffset2Left;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast makes any other adapter type fail here with ClassCastException; a null adapter
        // passes through as null.
        mDragAdapter = (DragGridBaseAdapter) adapter;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        // The listener is kept here and not passed to GridView, so the grid's own long-click
        // handling never reports it.
        mItemLongClickListener = listener;
    }

    /**
     * STATE_NOMAL or STATE_DRAG_MODE; the adapter is told of the change.
     */
    public void setState(int state) {
        mState = state;
        // The check lets setState be called before any adapter is set.
        if (mDragAdapter != null) {
            mDragAdapter.onStateChanged(state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mDragPosition = pointToPosition(mDownX, mDownY);
            if (mDragPosition == AdapterView.INVALID_POSITION) {
                // A down off any item posts no long press and leaves the item and image fields as
                // they were.
                return super.dispatchTouchEvent(ev);
            }
            mHandler.postDelayed(mLongClickRunnable, DRAG_RESPONSE_MS);
            // getChildAt takes an index among visible children, so the adapter position is shifted
            // by the first visible one.
            mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
            mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
            mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
            mOffset2Top = (int) (ev.getRawY() - mDownY);
            mOffset2Left = (int) (ev.getRawX() - mDownX);
            // With a height of 800 the borders are 200 and 600.
            mDownScrollBorder = getHeight() / 4;
            mUpScrollBorder = getHeight() * 3 / 4;
            // The image is taken at the down, so a bitmap is ready when the long press fires; if
            // no cache is produced mDragBitmap is null and createDragImage shows nothing.
            mStartDragItemView.setDrawingCacheEnabled(true);
            Bitmap cache = mStartDragItemView.getDrawingCache();
            mDragBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
            mStartDragItemView.destroyDrawingCache();
            break;
        case MotionEvent.ACTION_MOVE:
            // leaving the item before the long press ends it
            if (mStartDragItemView != null && !isTouchInItem(mStartDragItemView, (int) ev.getX(), (int) ev.getY())) {
                mHandler.removeCallbacks(mLongClickRunnable);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Lifting or cancel stops both a pending long press and any posted scroll.
            mHandler.removeCallbacks(mLongClickRunnable);
            mHandler.removeCallbacks(mScrollRunnable);
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean isTouchInItem(View item, int x, int y) {
        return x >= item.getLeft() && x <= item.getRight() && y >= item.getTop() && y <= item.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a drag with its image window takes the events; otherwise GridView handles them, so
        // scrolling and clicks work as usual.
        if (isDrag && mDragImageView != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                onDragItem(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopDrag();
                isDrag = false;
                break;
            }
            // Returning true keeps the rest of the gesture coming here during a drag.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the picked item's image where the item was, as a window above the screen.
     */
    void createDragImage(Bitmap bitmap, int downX, int downY) {
        if (bitmap == null) {
            return;
        }
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window is the item's original screen corner moved with the finger: with the touch 30
        // px inside the item and the grid 20 px from the screen edge, a finger at x 200 puts it at
        // 200 - 30 + 20 = 190.
        mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top;
        mWindowLayoutParams.alpha = 0.55f;
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable, so the finger's events keep reaching the grid below the floating image.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
        if (mDragAdapter != null) {
            // The adapter hides the original item, so only the floating copy is seen.
            mDragAdapter.setHideItem(mDragPosition);
        }
    }

    private void removeDragImage() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }

    private void onDragItem(int x, int y) {
        mWindowLayoutParams.x = x - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = y - mPoint2ItemTop + mOffset2Top;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
        onSwapItem(x, y);
        // The scroll runnable is posted on every move and removed on lift, cancel and onStopDrag.
        mHandler.post(mScrollRunnable);
    }

    /**
     * Moves the dragged item to the place under the finger once the last move has ended.
     */
    private void onSwapItem(int x, int y) {
        final int tempPosition = pointToPosition(x, y);
        // A swap needs a real position other than the current one and a finished last animation,
        // so reorders don't pile up during a fast drag.
        if (tempPosition != mDragPosition && tempPosition != AdapterView.INVALID_POSITION && mAnimationEnd
                && mDragAdapter != null) {
            mDragAdapter.reorderItems(mDragPosition, tempPosition);
            mDragAdapter.setHideItem(tempPosition);
            final int oldPosition = mDragPosition;
            mDragPosition = tempPosition;
            // The animation waits for the next pre-draw, when the grid has laid out the reordered
            // items in their new places; the listener removes itself so it runs once.
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    animateReorder(oldPosition, tempPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Slides the items between the two places one place back to where they were drawn before.
     */
    private void animateReorder(int oldPosition, int newPosition) {
        // At least one column, so the modulo and division below never divide by zero.
        int columns = Math.max(1, getNumColumns());
        ArrayList<Animator> animators = new ArrayList<Animator>();
        boolean forward = newPosition > oldPosition;
        // Moving forward, the items from old to new - 1 each came one place back; moving back,
        // those from new + 1 to old came one place forward. Each starts at its previous cell and
        // slides to zero. With 4 columns and a move from 2 to 5, position 3 came from 4: dx is (0
        // - 3) cell widths and dy one cell height.
        int from = forward ? oldPosition : newPosition + 1;
        int to = forward ? newPosition - 1 : oldPosition;
        for (int pos = from; pos <= to; pos++) {
            View view = getChildAt(pos - getFirstVisiblePosition());
            // Items off screen have no child view and are not animated.
            if (view == null) {
                continue;
            }
            int previous = forward ? pos + 1 : pos - 1;
            float dx = (previous % columns - pos % columns) * (view.getWidth() + getHorizontalSpacing());
            float dy = (previous / columns - pos / columns) * (view.getHeight() + getVerticalSpacing());
            animators.add(ObjectAnimator.ofFloat(view, "translationX", dx, 0));
            animators.add(ObjectAnimator.ofFloat(view, "translationY", dy, 0));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(300);
        set.addListener(new DragAnimatorListener(this));
        set.start();
    }

    private void onStopDrag() {
        mHandler.removeCallbacks(mScrollRunnable);
        // The item at the final position is made visible and the adapter's hidden position is
        // cleared with -1 before the floating image goes.
        View view = getChildAt(mDragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (mDragAdapter != null) {
            mDragAdapter.setHideItem(-1);
        }
        removeDragImage();
    }
}
