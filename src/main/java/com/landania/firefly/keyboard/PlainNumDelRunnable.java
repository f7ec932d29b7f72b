/*
 * Drives held-key deletion for the plain number keyboard: each run deletes once and reposts itself
 * 100 ms later, and it stops through stopDelThread when the text is empty.
 */
package com.landania.firefly.keyboard;

/**
 * 长按删除键时循环删除的任务
 */
final class PlainNumDelRunnable implements Runnable {
    final PlainNumKeyboardAct activity;

    PlainNumDelRunnable(PlainNumKeyboardAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.editText.getText() != null && !"".equals(activity.editText.getText().toString())) {
            activity.editText.inputDel();
            activity.mHandler.postDelayed(this, 100);
        } else {
            activity.stopDelThread();
        }
    }
}
