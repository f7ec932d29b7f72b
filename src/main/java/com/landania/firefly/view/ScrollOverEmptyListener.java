/*
 * No-op OnScrollOverListener for ScrollOverListViewHasHead: every callback ignores its arguments
 * and returns false, whatever the delta or motion event.
 */
package com.landania.firefly.view;

import android.view.MotionEvent;

final class ScrollOverEmptyListener implements ScrollOverListViewHasHead.OnScrollOverListener {
    /**
     * Stored but never read by any callback here.
     */
    @SuppressWarnings("unused")
    final ScrollOverListViewHasHead mScrollOverListView;

    ScrollOverEmptyListener(ScrollOverListViewHasHead scrollOverListViewHasHead) {
        this.mScrollOverListView = scrollOverListViewHasHead;
    }

    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        return false;
    }

    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        return false;
    }

    @Override
    public boolean onMotionDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent ev, int delta) {
        return false;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {
        return false;
    }
}
