package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical row of items that folds away (hide) and unfolds (showItem); a click on an item
 * reports the item and its place among the layout's children.
 */
public class FoldLayout extends LinearLayout {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View content, int position);
    }

    public FoldLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FoldLayout.this.onItemClickListener != null) {
                        FoldLayout.this.onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void showItem() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
