package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.R;

/**
 * The header that the device lists show while pulled down: a spinner and a line of text that
 * reads "pull down" while the header is partly open and "refreshing" once the list has been
 * pulled far enough to show all of it.
 */
public class JingDongHeaderLayout extends LinearLayout {
    private TextView tvState;

    public JingDongHeaderLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // as tall as a list's refresh distance, so "open" and "far enough" are the same
        setMinimumHeight(unit * 8);
        ProgressBar progress = new ProgressBar(context);
        addView(progress, new LayoutParams(unit * 4, unit * 4));
        tvState = new TextView(context);
        tvState.setPadding(unit, 0, unit, 0);
        tvState.setText(R.string.wa_pull_to_refresh);
        addView(tvState);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getParent() instanceof View) {
            boolean open = ((View) getParent()).getHeight() >= getHeight();
            int text = open ? R.string.wa_refreshing : R.string.wa_pull_to_refresh;
            if (!tvState.getText().toString().equals(getResources().getString(text))) {
                tvState.setText(text);
            }
        }
    }
}
