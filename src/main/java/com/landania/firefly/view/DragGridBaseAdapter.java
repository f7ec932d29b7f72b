/*
 * Contract a grid adapter implements to hide an item, reorder items and hear of drag-mode changes.
 */
package com.landania.firefly.view;

public interface DragGridBaseAdapter {

    public static final int STATE_NOMAL = 0;
    public static final int STATE_DRAG_MODE = 1;

    public void setHideItem(int position);

    public void reorderItems(int originalPosition,int newPosition);

    public void onStateChanged(int state);
}
