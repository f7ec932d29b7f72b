package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.R;

/**
 * The header that the app's pull-to-refresh views show above their content: hidden above the top
 * (negative top padding) until pulled, "release" once pulled its own height, a spinner while
 * refreshing.
 */
public class PullHeader extends LinearLayout {
    public static final int DONE = 0;
    public static final int PULL = 1;
    public static final int RELEASE = 2;
    public static final int REFRESHING = 3;

    /** track's answers: the event is not a pull, a pull step, a pull let go into a refresh. */
    public static final int NOT_PULLING = 0;
    public static final int PULLING = 1;
    public static final int REFRESH = 2;

    private int state = DONE;
    private float startY;
    private boolean pulling;
    private int headerHeight;
    private ProgressBar progress;
    private TextView tvState;

    public PullHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        headerHeight = pad * 4;
        progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(pad * 2, pad * 2));
        progress.setVisibility(GONE);
        addView(progress);
        tvState = new TextView(context);
        tvState.setPadding(pad, 0, pad, 0);
        tvState.setGravity(Gravity.CENTER);
        tvState.setHeight(headerHeight);
        addView(tvState);
        reset();
    }

    public int getState() {
        return state;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /** The text row keeps the header's height; the top padding decides how much of it shows. */
    private void show(int visiblePart) {
        setPadding(0, visiblePart - headerHeight, 0, 0);
    }

    /** Shows the header pulled down by distance px; past its own height it asks to be released. */
    public void pull(int distance) {
        if (state == REFRESHING) {
            return;
        }
        show(Math.max(0, distance));
        state = distance >= headerHeight ? RELEASE : PULL;
        tvState.setText(state == RELEASE ? R.string.wa_release_to_refresh : R.string.wa_pull_to_refresh);
    }

    /** The finger is lifted: refreshes when pulled far enough, else hides. True when refreshing. */
    public boolean release() {
        if (state == RELEASE) {
            setRefreshing();
            return true;
        }
        if (state != REFRESHING) {
            reset();
        }
        return false;
    }

    public void setRefreshing() {
        state = REFRESHING;
        show(headerHeight);
        progress.setVisibility(VISIBLE);
        tvState.setText(R.string.wa_refreshing);
    }

    public void reset() {
        state = DONE;
        progress.setVisibility(GONE);
        tvState.setText(R.string.wa_pull_to_refresh);
        show(0);
    }

    /**
     * Follows a touch on a list whose first row is this header: a pull down while the list is at
     * its top moves the header, and the list gets a cancel instead of the lift, so no row is
     * clicked.
     */
    public int track(AbsListView list, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && state != REFRESHING && ev.getY() > startY
                        && list.getFirstVisiblePosition() == 0 && !list.canScrollVertically(-1)) {
                    pulling = true;
                    startY = ev.getY();
                }
                if (pulling) {
                    // the header follows half the finger's travel
                    int distance = (int) ((ev.getY() - startY) / 2);
                    if (distance < 0) {
                        pulling = false;
                        reset();
                        break;
                    }
                    pull(distance);
                    return PULLING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    list.onTouchEvent(cancel);
                    cancel.recycle();
                    return release() ? REFRESH : PULLING;
                }
                break;
            default:
                break;
        }
        return NOT_PULLING;
    }
}
