/*
 * A ListView that lays out all of its rows at full height instead of scrolling them itself.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置不滚动

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
