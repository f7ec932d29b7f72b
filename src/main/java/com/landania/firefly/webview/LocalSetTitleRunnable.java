/*
 * Sets the title bar text of the LocalUIJsImpl's activity to the string captured at construction;
 * no reply goes to the page.
 */
package com.landania.firefly.webview;

final class LocalSetTitleRunnable implements Runnable {
    final LocalUIJsImpl owner;
    private final String title;

    LocalSetTitleRunnable(final LocalUIJsImpl owner, final String title) {
        super();
        this.owner = owner;
        this.title = title;
    }

    @Override
    public void run() {
        owner.mAct.mTitleBar.setTitle(title);
    }
}
