package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;

/**
 * A ListView that refreshes on pull: its first row (position 0) is a PullHeader, so item
 * positions start at 1; a footer marks the end of the list until removeFoot.
 */
public class GoodListView extends ListView {
    private PullHeader header;
    private TextView foot;
    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public GoodListView(Context context) {
        super(context);
        init(context);
    }

    public GoodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        header = new PullHeader(context);
        addHeaderView(header, null, false);
        foot = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        foot.setPadding(pad, pad, pad, pad);
        foot.setGravity(Gravity.CENTER);
        foot.setText(R.string.wa_no_more);
        addFooterView(foot, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        header.reset();
    }

    public void removeFoot() {
        removeFooterView(foot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pull = header.track(this, ev);
        if (pull == PullHeader.REFRESH && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        return pull != PullHeader.NOT_PULLING || super.onTouchEvent(ev);
    }
}
