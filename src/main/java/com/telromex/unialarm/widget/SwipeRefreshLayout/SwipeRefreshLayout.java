package com.telromex.unialarm.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The platform's swipe-to-refresh layout, whose pull can be switched off while the content below
 * it (a vertical pager) is not on its first page.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    private boolean isCanRfresh = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanRfresh(boolean isCanRfresh) {
        this.isCanRfresh = isCanRfresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanRfresh && super.onInterceptTouchEvent(ev);
    }
}
