package com.telromex.unialarm.widget.menu;

import android.view.View;

/**
 * Told which row of a ContextMenuDialogFragment was long-pressed (its place in the menu objects).
 */
public interface OnMenuItemLongClickListener {
    /**
     * position indexes the list from MenuParams.getMenuObjects().
     */
    void onMenuItemLongClick(View clickedView, int position);
}
