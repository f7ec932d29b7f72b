package com.telromex.unialarm.widget.CircleRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.telromex.unialarm.widget.PullLayout;

/**
 * A settings screen's main view that reloads on pull with a spinning circle: refreshing() runs
 * when a pull is let go, completeRefresh() once finishRefreshing has hidden the circle.
 */
public class CircleRefreshLayout extends PullLayout {
    private OnCircleRefreshListener onCircleRefreshListener;

    public interface OnCircleRefreshListener {
        void completeRefresh();

        void refreshing();
    }

    public CircleRefreshLayout(Context context) {
        super(context);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnCircleRefreshListener onCircleRefreshListener) {
        this.onCircleRefreshListener = onCircleRefreshListener;
    }

    public void finishRefreshing() {
        hideHeader();
        if (onCircleRefreshListener != null) {
            onCircleRefreshListener.completeRefresh();
        }
    }

    @Override
    protected void onPullRefresh() {
        if (onCircleRefreshListener != null) {
            onCircleRefreshListener.refreshing();
        }
    }
}
