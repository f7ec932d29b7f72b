/*
 * Shows the adapter's item views stacked round the current item, shifted by scrollingOffset, with
 * two fixed lines framing the middle row. Drags and Scroller animations both feed pixel deltas
 * into doScroll. doScroll adds them to the offset and moves currentItem one step for each whole
 * item height passed. When an animation ends, or a slow drag is released, justify animates the
 * leftover offset to zero and then tells the listeners scrolling finished. The item height is
 * taken from the first item's view and cached until the adapter, size or measure pass changes.
 * Item views are handed back to the adapter by drawing slot.
 */
package com.telromex.unialarm.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of its adapter's item views, the current item in the middle between
 * two lines and VISIBLE_ITEMS rows in all. A drag or fling turns it, and it always comes to rest
 * with an item in the middle; a cyclic wheel goes on from the last item to the first. The scroll
 * listeners hear when it starts moving and when it stops.
 */
public class WheelView extends View {
    /**
     * Rows the wheel is measured for; onDraw draws one more row above and below so items sliding
     * in at the edges appear.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in ms of the settling animation that justify starts.
     */
    private static final int JUSTIFY_TIME = 300;

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /** How far the items are moved down from their place, less than an item either way. */
    private int scrollingOffset;
    /**
     * True from the first movement until justify settles at zero offset, so listeners hear each
     * start and finish once.
     */
    private boolean isScrolling;
    /**
     * Height in px of one row; 0 means not yet measured.
     */
    private int itemHeight;
    /**
     * Views last returned by the adapter, indexed by drawing slot and passed back to it as
     * cachedView.
     */
    private final List<View> itemViews = new ArrayList<>();

    private Scroller scroller;
    /**
     * The scroller's y at the previous frame, so computeScroll applies only the change since then.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        // Cached views and height came from the old adapter. currentItem is pulled back to the
        // last item when the new count is smaller; the offset is left as it is.
        itemViews.clear();
        itemHeight = 0;
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        keepInRange();
        return currentItem;
    }

    /** After the adapter's count has shrunk, the current item is the last one (or wraps round). */
    private void keepInRange() {
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            // Example: with count 3 and currentItem 7, a cyclic wheel gives 1 and a non-cyclic one
            // gives 2.
            currentItem = cyclic ? currentItem % count : count - 1;
            scrollingOffset = 0;
        }
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (cyclic) {
                // The double modulo also wraps negatives: index -1 with count 10 gives 9, while a
                // non-cyclic wheel clamps it to 0. With no items the index is kept as given.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        // A changed index snaps to rest without animation or listener calls; an unchanged index
        // keeps its offset.
        if (index != currentItem) {
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    /** Turns the wheel by itemsToScroll items (down the list for a positive number) in time ms. */
    public void scroll(int itemsToScroll, int time) {
        // Stops any running animation so its remaining distance is not added on top.
        scroller.forceFinished(true);
        // Before an item can be measured there is no pixel distance to animate, so the index jumps
        // directly.
        if (getItemHeight() == 0) {
            setCurrentItem(currentItem + itemsToScroll);
            return;
        }
        startScrolling();
        lastScrollY = 0;
        // Positive deltas move items down toward earlier items, so the distance is negative.
        // Subtracting the offset also takes back what is already shifted. Example: height 40,
        // offset 10 and itemsToScroll 2 give dy -90, ending at rest two items on with offset 0.
        scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - scrollingOffset, time);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            // The loop runs over a copy, so a listener that adds a listener while being called
            // does not break it.
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the items down by delta px, changing the current item each time one passes the middle. */
    private void doScroll(int delta) {
        keepInRange();
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero, so the leftover keeps the movement's sign. Example:
        // height 40, offset 0 and delta 95 give items 2, currentItem two lower and offset 15.
        int items = scrollingOffset / height;
        int pos = currentItem - items;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            items = currentItem;
            pos = 0;
        } else if (pos >= count) {
            items = currentItem - (count - 1);
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= items * height;
        if (!cyclic) {
            // no further than half an item beyond either end
            if (currentItem == 0) {
                scrollingOffset = Math.min(scrollingOffset, height / 2);
            }
            if (currentItem == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -height / 2);
            }
        }
        invalidate();
    }

    /** Lets the wheel come to rest with the nearest item in the middle. */
    private void justify() {
        int height = getItemHeight();
        int offset = scrollingOffset;
        // Takes the shorter way to rest: an offset past half an item goes on to the next item
        // instead of back. Example: height 40 and offset 25 give -15, so the scroller moves 15 px
        // more, and doScroll steps to the previous item at offset 0.
        if (height > 0 && Math.abs(offset) > height / 2) {
            offset += offset > 0 ? -height : height;
        }
        // Beyond a non-cyclic end there is no next item, so the whole offset is taken back.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == getItemsCount() - 1 && scrollingOffset < 0))) {
            offset = scrollingOffset;
        }
        if (offset != 0) {
            // When this animation ends, computeScroll calls justify again; it then finds offset 0
            // and finishes scrolling.
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -offset, JUSTIFY_TIME);
            invalidate();
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; it turns the scroller's absolute y into a delta
        // since the last frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A finished fling or scroll hands over to justify; otherwise the next frame is
            // requested.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when disabled or without an adapter, so they don't reach views
        // behind.
        if (!isEnabled() || adapter == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling so a touch catches the wheel, and asks the parent not to take
                // the gesture over.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates, and lastTouchY moves only when a whole pixel was applied, so
                // slow drags add up.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    lastTouchY = event.getY();
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second: above 300 the wheel flings, otherwise it settles
                // where it is.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (isScrolling && Math.abs(velocity) > 300) {
                    lastScrollY = 0;
                    // Bounds of half of Integer.MAX_VALUE either way leave the fling limited only
                    // by its speed.
                    int max = 0x7FFFFFFF / 2;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -max, max);
                    invalidate();
                } else if (isScrolling) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The view of the item index, measured to this wheel's width (reusing the view of slot). */
    private View itemView(int slot, int index) {
        // Pads with nulls so the slot exists; a new slot gives the adapter null as cachedView.
        while (itemViews.size() <= slot) {
            itemViews.add(null);
        }
        View view = adapter.getItem(index, itemViews.get(slot), null);
        itemViews.set(slot, view);
        if (view != null) {
            if (view.getLayoutParams() == null) {
                // adapters inflate their items without a parent
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Before layout getWidth() is 0, so the width onMeasure set is used; the unspecified
            // height lets the item report its natural height.
            int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at the origin so it can be drawn after the canvas is translated to its row.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private int getItemHeight() {
        // Rows are spaced by the first item's height alone.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = itemView(0, 0);
            itemHeight = view == null ? 0 : view.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    getResources().getDisplayMetrics());
        }
        // A provisional size lets itemView read the width through getMeasuredWidth while the
        // height is worked out.
        setMeasuredDimension(width, 0);
        // Forces the first item to be measured again at this width.
        itemHeight = 0;
        int height = getItemHeight() * VISIBLE_ITEMS;
        // With no adapter or items, 40 dp per row is used instead.
        if (height == 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 * VISIBLE_ITEMS,
                    getResources().getDisplayMetrics());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change the item heights, so the height is measured again on next use.
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        keepInRange();
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        // top is the upper edge of the middle row; row i is drawn at top + i * height + offset.
        float top = getHeight() / 2f - height / 2f;
        // Example: currentItem 0 on a non-cyclic wheel of 10 skips i from -3 to -1 and draws items
        // 0 to 3 into slots 0 to 3.
        int half = VISIBLE_ITEMS / 2 + 1;
        int slot = 0;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = itemView(slot++, index);
            if (view == null) {
                continue;
            }
            canvas.save();
            canvas.translate(0, top + i * height + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // The lines frame the middle row and do not move with the offset.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + height, getWidth(), top + height, linePaint);
    }
}
