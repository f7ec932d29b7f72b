/*
 * Adds a pull-to-refresh head above a ListView. The head is measured once, then hidden by a
 * negative top padding equal to its height. At the list top a downward move starts a pull: half
 * the finger travel since the pull began shows as head padding, and past the head's height the
 * state becomes release. Lifting in release calls onRefresh and shows the refreshing head; any
 * other lift hides it. Each down, move and up is first offered to the scroll-over listener, and a
 * true answer consumes the event.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a pull-down head: pulled down at its top it shows the head, let go far enough it
 * asks its refresh listener to refresh until onRefreshComplete. Every touch is also offered to the
 * scroll-over listener, which may take it.
 */
public class ScrollOverListViewHasHead extends ListView {

    /**
     * Head states kept in mState; showState sets the text, progress and padding for each.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final LinearLayout mHeadView;
    private final TextView mHeadTextView;
    private final ProgressBar mHeadProgress;
    private int mHeadHeight;
    private int mState = STATE_DONE;
    private int mLastY;
    private int mStartY;
    private boolean mPulling;
    private OnScrollOverListener mOnScrollOverListener = new ScrollOverEmptyListener(this);
    private OnRefreshListener mOnRefreshListener;

    public ScrollOverListViewHasHead(Context context) {
        this(context, null);
    }

    public ScrollOverListViewHasHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadView = new LinearLayout(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeadProgress.setVisibility(View.GONE);
        mHeadView.addView(mHeadProgress);
        mHeadTextView = new TextView(context);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        mHeadTextView.setPadding(padding, padding, padding, padding);
        mHeadView.addView(mHeadTextView);
        // Measured unspecified, so mHeadHeight is the head's natural height before it is added.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        addHeaderView(mHeadView, null, false);
        showState(STATE_DONE, 0);
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        mOnScrollOverListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Hides the head again after a refresh.
     */
    public void onRefreshComplete() {
        showState(STATE_DONE, 0);
    }

    private void showState(int state, int pull) {
        mState = state;
        switch (state) {
        case STATE_PULL:
            mHeadTextView.setText("下拉刷新");
            // A top padding of pull minus head height shows pull pixels of the head: with a 60 px
            // head and pull 20 the padding is -40.
            mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
            break;
        case STATE_RELEASE:
            mHeadTextView.setText("松开刷新");
            mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
            break;
        case STATE_REFRESHING:
            mHeadTextView.setText("正在刷新...");
            mHeadProgress.setVisibility(View.VISIBLE);
            mHeadView.setPadding(0, 0, 0, 0);
            break;
        default:
            mHeadTextView.setText("下拉刷新");
            mHeadProgress.setVisibility(View.GONE);
            mHeadView.setPadding(0, -mHeadHeight, 0, 0);
            break;
        }
    }

    /**
     * True when the first row, the head, starts at or below the list's top padding; an empty list
     * counts as at top.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean isAtBottom() {
        // getCount includes the head and footer views, so the bottom is reached when the last of
        // them is visible.
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            mPulling = false;
            if (mOnScrollOverListener.onMotionDown(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = y - mLastY;
            mLastY = y;
            if (mOnScrollOverListener.onMotionMove(ev, delta)) {
                return true;
            }
            // A pull starts only at the top with a downward move and goes on while mPulling; none
            // starts during a refresh.
            if (mState != STATE_REFRESHING && isAtTop() && (mPulling || delta > 0)) {
                if (!mPulling) {
                    mPulling = true;
                    // The start is the previous y, so the pull counts from the move that began it.
                    mStartY = y - delta;
                }
                // Half the travel: from start 100 to y 220 the pull is 60, which reaches release
                // for a 60 px head.
                int pull = (y - mStartY) / 2;
                if (pull <= 0) {
                    // Moving back above the start ends the pull and hides the head.
                    mPulling = false;
                    showState(STATE_DONE, 0);
                } else {
                    showState(pull >= mHeadHeight ? STATE_RELEASE : STATE_PULL, pull);
                }
                // While pulling, the event is consumed so the list does not scroll under the head.
                if (mOnScrollOverListener.onListViewTopAndPullDown(delta) || mPulling) {
                    return true;
                }
            } else if (delta < 0 && isAtBottom() && mOnScrollOverListener.onListViewBottomAndPullUp(delta)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                // Only a pull let go past the head's height refreshes; the head then stays open at
                // zero padding until onRefreshComplete.
                if (mState == STATE_RELEASE) {
                    showState(STATE_REFRESHING, 0);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else {
                    showState(STATE_DONE, 0);
                }
            }
            if (mOnScrollOverListener.onMotionUp(ev)) {
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Offered each touch of the list; a listener that returns true takes it.
     */
    public interface OnScrollOverListener {
        /**
         * delta is the y change since the previous move, positive downward.
         */
        public boolean onListViewTopAndPullDown(int delta);

        public boolean onListViewBottomAndPullUp(int delta);

        public boolean onMotionDown(MotionEvent ev);

        public boolean onMotionMove(MotionEvent ev, int delta);

        public boolean onMotionUp(MotionEvent ev);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }
}
