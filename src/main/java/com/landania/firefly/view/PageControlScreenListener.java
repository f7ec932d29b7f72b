/*
 * Forwards each screen change from GridViewGroup to PageControlView by calling generatePageControl
 * with the new current screen index.
 */
package com.landania.firefly.view;

/**
 * PageControlView 屏幕切换监听器
 */
final class PageControlScreenListener implements GridViewGroup.OnScreenChangeListener {
    final PageControlView mPageControlView;

    PageControlScreenListener(PageControlView controlView) {
        mPageControlView = controlView;
    }

    @Override
    public final void onScreenChange(int currentScreen) {
        mPageControlView.generatePageControl(currentScreen);
    }
}
