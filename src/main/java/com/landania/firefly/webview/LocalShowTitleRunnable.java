/*
 * Shows the local title bar of the LocalUIJsImpl's activity; no callback is sent back to the page.
 */
package com.landania.firefly.webview;

final class LocalShowTitleRunnable implements Runnable {
    final LocalUIJsImpl owner;

    LocalShowTitleRunnable(final LocalUIJsImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mAct.showLocalTitle();
    }
}
