package com.telromex.unialarm.widget.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView: how many there are, and the view that shows the item at an index
 * (reusing cachedView, a view that this adapter returned before, when it is not null).
 */
public abstract class AbstractWheelAdapter {

    /**
     * 0 makes the wheel draw nothing and ignore scrolling.
     */
    public abstract int getItemsCount();

    /**
     * A null view leaves that row empty; the wheel skips it when drawing.
     */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
