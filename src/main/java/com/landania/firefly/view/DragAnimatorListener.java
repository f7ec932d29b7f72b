/*
 * Keeps DragGridView.mAnimationEnd false from the start of any animation this listener is attached
 * to until that animation ends, then sets it true; a cancelled animator also reaches
 * onAnimationEnd, so the flag is set back to true then too.
 */
package com.landania.firefly.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Tracks whether the drag animation has finished.
 */
final class DragAnimatorListener extends AnimatorListenerAdapter {
    final DragGridView mDragGridView;

    DragAnimatorListener(DragGridView gridView) {
        this.mDragGridView = gridView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        mDragGridView.mAnimationEnd = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        mDragGridView.mAnimationEnd = true;
    }
}
