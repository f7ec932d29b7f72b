package com.landania.firefly.webview;

/**
 * Closes the web screen at the page's request.
 */
final class QuitAppTask implements Runnable {
    final InteractJsForComm comm;

    QuitAppTask(InteractJsForComm comm) {
        this.comm = comm;
    }

    @Override
    public final void run() {
        // Nothing is sent back to the page; no callback is read.
        comm.mAct.quit();
    }
}
