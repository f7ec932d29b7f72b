/*
 * No-op OnPullDownListener: refresh and load-more callbacks do nothing, and the held
 * PullDownViewHasHead is never read here.
 */
package com.landania.firefly.view;

final class PullDownEmptyListener implements PullDownViewHasHead.OnPullDownListener {
    final PullDownViewHasHead mPullDownView;

    PullDownEmptyListener(PullDownViewHasHead pullDownView){
        this.mPullDownView = pullDownView;
    }

    @Override
    public final void onRefresh()
    {
    }

    @Override
    public final void onMore()
    {
    }
}
