/*
 * Stand-in for the pull-to-refresh library's LoadMoreListView (com.handmark.pulltorefresh.library):
 * a ListView that asks its listener for more rows when it is scrolled to its last row, once, until
 * loadComplete() says the asking is done; it asks again when it is scrolled to its end anew or rows
 * came.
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
    /** The row count when more were last asked for, and whether the list left its end since. */
    private int askedAt = -1;
    private boolean left;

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

    /** Lets a scroll to the last row anew, or with more rows, ask for more again. */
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
        left |= !atEnd;
        if (atEnd && !loading && onLoadMoreListener != null && (left || totalItemCount != askedAt)) {
            loading = true;
            left = false;
            askedAt = totalItemCount;
            onLoadMoreListener.onLoadMore();
        }
    }
}
