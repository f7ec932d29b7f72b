package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView of SlideItem rows in which at most one row's menu is open: a touch on any other row
 * closes it.
 */
public class SlideListView extends ListView {

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int touched = pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition();
            closeMenus(touched);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Closes the open menu of every visible row but the one at child index keep. */
    private void closeMenus(int keep) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != keep && child instanceof SlideItem && ((SlideItem) child).isOpen()) {
                ((SlideItem) child).smoothCloseMenu();
            }
        }
    }
}
