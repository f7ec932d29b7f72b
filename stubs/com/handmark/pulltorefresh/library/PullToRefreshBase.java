/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase
 * (com.handmark.pulltorefresh.library):
 * a vertical layout holding a header and a scrolling view. Dragging down while the view is at its
 * top opens the header; let go past the header's height and the refresh listener is called, the
 * header staying open until onRefreshComplete(). Each change of state goes to the pull listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How far the finger moves for each pixel the header opens. */
    private static final float FRICTION = 2.0f;

    public enum State {
        /**
         * The library also has MANUAL_REFRESHING and OVERSCROLLING.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state);
    }

    private final FrameLayout headerContainer;
    private View headerLayout;
    private final T refreshableView;
    private final int touchSlop;
    private final int defaultRefreshHeight;

    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private boolean hasPullUpFriction = true;

    private float initialY;
    private boolean beingDragged;
    private boolean pullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultRefreshHeight = (int) (64 * context.getResources().getDisplayMetrics().density);

        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        TextView defaultHeader = new TextView(context);
        defaultHeader.setGravity(Gravity.CENTER);
        defaultHeader.setMinHeight(defaultRefreshHeight);
        setHeaderLayout(defaultHeader);

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateDefaultHeaderText();
    }

    /** @return the scrolling view this layout wraps */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return true when the wrapped view shows its first row at the top */
    protected abstract boolean isReadyForPullStart();

    /** @return true when the wrapped view shows its last row at the bottom */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Replaces the view shown above the list while it is pulled down. */
    public void setHeaderLayout(View headerLayout) {
        headerContainer.removeAllViews();
        this.headerLayout = headerLayout;
        headerContainer.addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** With false the list doesn't follow the finger when pulled up at its end. */
    public void setHasPullUpFriction(boolean hasPullUpFriction) {
        this.hasPullUpFriction = hasPullUpFriction;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.onPullEventListener = listener;
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && !startDragIfPulled(event.getY())) {
                    return false;
                }
                float distance = (event.getY() - initialY) / FRICTION;
                if (pullingUp) {
                    refreshableView.setTranslationY(Math.min(0f, distance));
                } else {
                    pullTo(Math.max(0, Math.round(distance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                if (pullingUp) {
                    refreshableView.setTranslationY(0f);
                } else if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    /** Starts a drag once the finger has moved past the slop at the list's top or end. */
    private boolean startDragIfPulled(float y) {
        if (state == State.REFRESHING) {
            return false;
        }
        float dy = y - initialY;
        if (dy > touchSlop && isReadyForPullStart()) {
            beingDragged = true;
            pullingUp = false;
        } else if (dy < -touchSlop && hasPullUpFriction && isReadyForPullEnd()) {
            beingDragged = true;
            pullingUp = true;
        }
        return beingDragged;
    }

    /** Opens the header to the given height and moves between the pull states. */
    private void pullTo(int height) {
        setHeaderHeight(height);
        State next = height >= refreshHeight() ? State.RELEASE_TO_REFRESH
                : height > 0 ? State.PULL_TO_REFRESH : State.RESET;
        if (next != state) {
            setState(next);
        }
    }

    private int refreshHeight() {
        headerLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(headerLayout.getMeasuredHeight(), defaultRefreshHeight);
    }

    private void setState(State newState) {
        state = newState;
        if (newState == State.RESET) {
            // The header snaps shut here; the library scrolls it closed smoothly.
            setHeaderHeight(0);
        } else if (newState == State.REFRESHING) {
            // Opens at once to the refresh height, where the library scrolls it there.
            setHeaderHeight(refreshHeight());
        }
        updateDefaultHeaderText();
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    private void updateDefaultHeaderText() {
        if (!(headerLayout instanceof TextView) || headerLayout.getParent() != headerContainer) {
            return;
        }
        String text;
        switch (state) {
            case RELEASE_TO_REFRESH:
                text = "Release to refresh";
                break;
            case REFRESHING:
                text = "Refreshing...";
                break;
            default:
                text = "Pull to refresh";
                break;
        }
        ((TextView) headerLayout).setText(text);
    }
}
