package com.landania.firefly.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pull-down list with a "view more" footer: pulling the list's head down asks the listener to
 * refresh, a tap on the footer or a pull up at the bottom asks it for more. The owner reports the
 * end of each with notifyDidRefresh and notifyDidMore.
 */
public class PullDownViewHasHead extends LinearLayout
        implements ScrollOverListViewHasHead.OnRefreshListener, ScrollOverListViewHasHead.OnScrollOverListener,
        View.OnClickListener {

    ScrollOverListViewHasHead mListView;
    TextView mFooterTextView;
    View mFooterLoadingView;
    boolean mIsFetchMoreing;
    /**
     * Calls to the listener are never null-checked, so setOnPullDownListener must be given a
     * non-null one.
     */
    private OnPullDownListener mOnPullDownListener = new PullDownEmptyListener(this);
    private final Handler mUIHandler = new PullDownHandler(this);

    public PullDownViewHasHead(Context context) {
        this(context, null);
    }

    public PullDownViewHasHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mListView = new ScrollOverListViewHasHead(context);
        mListView.setOnRefreshListener(this);
        mListView.setOnScrollOverListener(this);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels. At density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.setVisibility(View.GONE);
        mFooterLoadingView = loading;
        footer.addView(loading);
        mFooterTextView = new TextView(context);
        mFooterTextView.setText("查看更多");
        footer.addView(mFooterTextView);
        footer.setOnClickListener(this);
        // The footer is added as non-selectable, so taps reach its own click listener rather than
        // the list's item click. It also counts in the list's getCount, so the list is at its
        // bottom once this footer is the last visible row.
        mListView.addFooterView(footer, null, false);

        addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScrollOverListViewHasHead getListView() {
        return mListView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    /**
     * The refresh has ended: the head closes.
     */
    public void notifyDidRefresh() {
        // This only posts a message. The head and footer change when the handler takes it, not
        // during this call.
        mUIHandler.sendEmptyMessage(3);
    }

    /**
     * Fetching more has ended: the footer can be tapped again.
     */
    public void notifyDidMore() {
        mUIHandler.sendEmptyMessage(5);
    }

    @Override
    public void onRefresh() {
        mOnPullDownListener.onRefresh();
    }

    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        return false;
    }

    /**
     * A pull up at the bottom fetches more, as a tap on the footer does.
     */
    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        // This arrives on every move at the bottom, and fetchMore's flag lets only the first one
        // reach the listener. Returning false leaves the move to the list.
        fetchMore();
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

    @Override
    public void onClick(View v) {
        fetchMore();
    }

    private void fetchMore() {
        // While the flag is set, further taps and pulls do nothing, so onMore is asked once until
        // the flag is cleared.
        if (!mIsFetchMoreing) {
            mIsFetchMoreing = true;
            mFooterTextView.setText("加载中...");
            mFooterLoadingView.setVisibility(View.VISIBLE);
            mOnPullDownListener.onMore();
        }
    }

    public interface OnPullDownListener {
        public void onRefresh();

        public void onMore();
    }
}
