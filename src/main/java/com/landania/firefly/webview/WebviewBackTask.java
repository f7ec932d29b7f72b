package com.landania.firefly.webview;

/**
 * Goes back as the title bar's back button does: a page back while the web view has one, else the
 * screen's back.
 */
final class WebviewBackTask implements Runnable {
    final InteractJsForComm comm;

    WebviewBackTask(InteractJsForComm comm, String jsonArgs) {
        this.comm = comm;
    }

    @Override
    public final void run() {
        // Page history goes first; only with none left does the screen's own back handling run.
        if (comm.mAct.mWebview.canGoBack()) {
            comm.mAct.webviewBack(comm.mAct.mWebview);
        } else {
            comm.mAct.onBackPressed();
        }
    }
}
