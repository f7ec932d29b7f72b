package com.telromex.unialarm.widget.wheel;

/**
 * Hears when a WheelView starts moving (a drag or scroll) and when it has stopped on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * Called once per movement, after the wheel has snapped onto an item.
     */
    void onScrollingFinished(WheelView wheel);
}
