/*
 * Handles messages for PullDownViewHasHead on the handler's thread, by what code: 3 completes the
 * list refresh, 5 ends a load-more by clearing mIsFetchMoreing, restoring the footer text and
 * hiding the footer loading view, and 2 refreshes the list's drawable state; other codes are
 * ignored.
 */
package com.landania.firefly.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PullDownHandler extends Handler {
    final PullDownViewHasHead mPullDownView;

    PullDownHandler(PullDownViewHasHead pullDownView) {
        this.mPullDownView = pullDownView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                mPullDownView.mListView.onRefreshComplete();
                break;
            case 5:
                mPullDownView.mIsFetchMoreing = false;
                mPullDownView.mFooterTextView.setText("查看更多");
                mPullDownView.mFooterLoadingView.setVisibility(View.GONE);
                break;
            case 2:
                mPullDownView.mListView.refreshDrawableState();
                break;
        }
    }
}
