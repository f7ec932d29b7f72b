package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView whose content follows the finger past either end and springs back when let go.
 * Let go after a pull down of at least REFRESH_DP at the top, it calls its OnRefreshListener,
 * except while the state that MyEmptyView passes in is "loading" (2).
 */
public class BounceScrollView extends ScrollView {
    private static final int REFRESH_DP = 60;
    private static final int STATE_LOADING = 2;

    private OnRefreshListener onRefreshListener;
    private int state;
    private float lastY;
    private float downY;
    private int touchSlop;
    private boolean dragging;
    private float offset;
    private int refreshDistance;

    public interface OnRefreshListener {
        void onRefreshListener();
    }

    public BounceScrollView(Context context) {
        super(context);
        init();
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_DP,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(true);
    }

    public void setOnrefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            lastY = downY;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && ((dy > 0 && !canScrollVertically(-1))
                    || (dy < 0 && !canScrollVertically(1)))) {
                lastY = ev.getY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                if (dragging || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    dragging = true;
                    // the content moves half as far as the finger
                    offset += dy / 2;
                    if ((offset > 0 && !atTop) || (offset < 0 && !atBottom)) {
                        offset = 0;
                    }
                    content.setTranslationY(offset);
                    if (offset == 0) {
                        dragging = false;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean refresh = offset >= refreshDistance && state != STATE_LOADING;
                    dragging = false;
                    offset = 0;
                    content.animate().translationY(0).setDuration(200).start();
                    if (refresh && onRefreshListener != null) {
                        onRefreshListener.onRefreshListener();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
