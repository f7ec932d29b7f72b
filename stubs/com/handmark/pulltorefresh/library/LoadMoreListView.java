/*
 * Stand-in for the pull-to-refresh library's LoadMoreListView (com.handmark.pulltorefresh.library):
 * a ListView that asks its listener for more rows when it is scrolled to its last row, once, until
 * loadComplete() says the rows have come.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Lets the next scroll to the last row ask for more again. */
    public void loadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > 0 && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
