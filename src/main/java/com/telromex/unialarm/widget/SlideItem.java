package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show a menu at its right: the content keeps the row's width,
 * and a swipe (or smoothOpenMenu) opens the menu, a swipe back (or smoothCloseMenu) closes it.
 * Let go half way, it snaps to the nearer end.
 */
public class SlideItem extends HorizontalScrollView {
    private LinearLayout container;
    private View contentView;
    private View menuView;

    public SlideItem(Context context) {
        super(context);
        init(context);
    }

    public SlideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View contentView, View menuView) {
        container.removeAllViews();
        this.contentView = contentView;
        this.menuView = menuView;
        container.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(menuView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // the content fills the row; the menu lies beyond its right edge
            contentView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getWidth();
    }

    public boolean isOpen() {
        return menuWidth() > 0 && getScrollX() >= menuWidth();
    }

    public void smoothOpenMenu() {
        smoothScrollTo(menuWidth(), 0);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
            if (getScrollX() > menuWidth() / 2) {
                smoothOpenMenu();
            } else {
                smoothCloseMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
