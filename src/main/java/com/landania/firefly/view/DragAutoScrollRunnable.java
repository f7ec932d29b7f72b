/*
 * Scrolls DragGridView in 20 px steps while the drag point's moveY lies outside the scroll
 * borders, posting mScrollRunnable through the grid's handler every 25 ms until moveY comes back
 * inside.
 */
package com.landania.firefly.view;

/**
 * 数据加码出屏幕时 mHandler 自动滚动处理方法
 */
final class DragAutoScrollRunnable implements Runnable {
    final DragGridView mDragGridView;

    DragAutoScrollRunnable(DragGridView gridView) {
        mDragGridView = gridView;
    }

    @Override
    public final void run() {
        // 发消息给自己，通知自己滚动
        int scrollBy;

        // 第一个可见元素的下标为0，或者最后一个可见元素的下标与总的元素个数减一相等时，可以退出循环了
        // 因为首和尾都出来了就所有都出来了
        if (mDragGridView.getFirstVisiblePosition() == 0
                || mDragGridView.getLastVisiblePosition() == mDragGridView.getCount() - 1) {
            // Clears any pending post; the branches below can post again in the same pass.
            mDragGridView.mHandler.removeCallbacks(mDragGridView.mScrollRunnable);
        }

        // Three bands by moveY: past mUpScrollBorder scrolls +20 and reposts, at or past
        // mDownScrollBorder but not past mUpScrollBorder stops, anything lower scrolls -20 and
        // reposts.
        if (mDragGridView.moveY > mDragGridView.mUpScrollBorder) {
            scrollBy = 20;
            mDragGridView.mHandler.postDelayed(mDragGridView.mScrollRunnable, 25);
        } else if (mDragGridView.moveY >= mDragGridView.mDownScrollBorder) {
            scrollBy = 0;
            mDragGridView.mHandler.removeCallbacks(mDragGridView.mScrollRunnable);
        } else {
            scrollBy = -20;
            mDragGridView.mHandler.postDelayed(mDragGridView.mScrollRunnable, 25);
        }
        // Runs on every pass, so a stop pass still issues a zero-distance scroll over 10 ms.
        mDragGridView.smoothScrollBy(scrollBy, 10);
    }
}
