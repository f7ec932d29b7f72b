package com.telromex.unialarm.widget.menu;

import android.view.View;

/**
 * Told which row of a ContextMenuDialogFragment was clicked (its place in the menu objects).
 */
public interface OnMenuItemClickListener {
    /**
     * position indexes the list from MenuParams.getMenuObjects().
     */
    void onMenuItemClick(View clickedView, int position);
}
