package com.telromex.unialarm.widget.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * What a ContextMenuDialogFragment shows: its rows, the height of each row (the action bar's
 * size) and whether a touch beside the rows closes it.
 */
public class MenuParams {
    /**
     * 0 until set; it is the height given to each row.
     */
    private int actionBarSize;
    /**
     * Starts empty; the getter returns this same list, so adding to it adds rows.
     */
    private List<MenuObject> menuObjects = new ArrayList<>();
    private boolean closableOutside;

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
