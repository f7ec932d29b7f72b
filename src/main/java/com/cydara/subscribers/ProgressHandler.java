/*
 * Bridges a start notification onto the Looper given at construction, so a SUBSCRIBER_ON_START
 * message runs the listener's onStart on that looper's thread.
 */
package com.cydara.subscribers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressHandler extends Handler {
    public static final int SUBSCRIBER_ON_START = 1;
    private SubscriberListener subscriberListener;

    public ProgressHandler(Looper looper, SubscriberListener subscriberListener) {
        super(looper);
        this.subscriberListener=subscriberListener;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case SUBSCRIBER_ON_START:
                if(subscriberListener!=null) {
                    subscriberListener.onStart();
                }
                break;
            // Other message codes are ignored, and a null listener turns the start message into a
            // no-op.
            default:
                break;
        }
    }

}
