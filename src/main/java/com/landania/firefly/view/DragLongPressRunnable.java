/*
 * Runs the grid's delayed long-press action, chosen by mState: state 0 vibrates and reports an
 * item long click, and state 1 starts a drag by marking isDrag, hiding the touched item and
 * showing a drag image at the touch-down point.
 */
package com.landania.firefly.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按监听器
 */
final class DragLongPressRunnable implements Runnable {
    final DragGridView mDragGridView;

    DragLongPressRunnable(DragGridView gridView) {
        mDragGridView = gridView;
    }

    @Override
    public final void run() {
        // Any other mState value does nothing.
        switch (mDragGridView.mState) {
            case 0:
                //长按触发，并震动一下
                mDragGridView.mVibrator.vibrate(50);
                // The position passed is an index among visible children, e.g. mDragPosition 12
                // with first visible 8 gives 4; the id argument is always 0.
                if (mDragGridView.mItemLongClickListener != null)
                    mDragGridView.mItemLongClickListener.onItemLongClick(mDragGridView, mDragGridView.mStartDragItemView, mDragGridView.mDragPosition-mDragGridView.getFirstVisiblePosition(), 0);
                break;
            case 1:
                //长按拖动触发
                // 隐藏这个GridView在当前手指触屏点的item
                mDragGridView.isDrag = true;
                mDragGridView.mStartDragItemView.setVisibility(View.INVISIBLE);
                // 创建并显示拖动镜像
                mDragGridView.createDragImage(mDragGridView.mDragBitmap, mDragGridView.mDownX, mDragGridView.mDownY);
                break;
        }
    }
}
