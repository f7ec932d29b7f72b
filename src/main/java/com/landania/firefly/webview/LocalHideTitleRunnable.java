/*
 * Hides the local title bar of the LocalUIJsImpl's activity; no reply is sent to the page.
 */
package com.landania.firefly.webview;

final class LocalHideTitleRunnable implements Runnable {
    final LocalUIJsImpl owner;

    LocalHideTitleRunnable(final LocalUIJsImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mAct.hideLocalTitle();
    }
}
