package com.telromex.unialarm.widget.elx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.PullHeader;

/**
 * An ExpandableListView that asks its LoadingListener for the next page when scrolled to its end
 * (a "loading" footer shows until loadMoreComp), and, when enabled, refreshes on pull through a
 * PullHeader first row.
 */
public class SExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private PullHeader header;
    private TextView footer;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingMore;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public SExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public SExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        header = new PullHeader(context);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setText(R.string.wa_loading_more);
        super.setOnScrollListener(this);
    }

    public void setmLoadingListener(LoadingListener mLoadingListener) {
        this.mLoadingListener = mLoadingListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (enabled != pullRefreshEnabled) {
            pullRefreshEnabled = enabled;
            if (enabled) {
                addHeaderView(header, null, false);
            } else {
                header.reset();
                removeHeaderView(header);
            }
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComp();
        }
    }

    /** The page asked for has come (or the refresh is over): the footer goes. */
    public void loadMoreComp() {
        if (isLoadingMore) {
            isLoadingMore = false;
            removeFooterView(footer);
        }
        header.reset();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadingMoreEnabled && !isLoadingMore
                && mLoadingListener != null && getLastVisiblePosition() >= getCount() - 1
                && getCount() > getHeaderViewsCount()) {
            isLoadingMore = true;
            addFooterView(footer, null, false);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled) {
            return super.onTouchEvent(ev);
        }
        int pull = header.track(this, ev);
        if (pull == PullHeader.REFRESH && mLoadingListener != null) {
            mLoadingListener.onRefresh();
        }
        return pull != PullHeader.NOT_PULLING || super.onTouchEvent(ev);
    }
}
