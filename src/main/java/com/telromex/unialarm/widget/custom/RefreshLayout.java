package com.telromex.unialarm.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.telromex.unialarm.widget.PullLayout;

/**
 * A screen's main view that reloads on pull: the listener's onRefresh runs when a pull is let go,
 * and the header stays until refreshComplete.
 */
public class RefreshLayout extends PullLayout {
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setHeadViewBg(int color) {
        header.setBackgroundColor(color);
    }

    public void refreshComplete() {
        hideHeader();
    }

    @Override
    protected void onPullRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
