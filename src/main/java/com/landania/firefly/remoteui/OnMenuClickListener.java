package com.landania.firefly.remoteui;

/**
 * Takes a menu tap in place of the default jump.
 */
public interface OnMenuClickListener {
    /**
     * Called with the menu that was tapped.
     */
    public void onMenuClick(RemoteMenu menu);
}
