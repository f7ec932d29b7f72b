package com.raltara.pano;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its target weakly, so a pending message doesn't keep a view alive; once
 * the target is gone, messages are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> target;

    public WeakHandler(IHandler handler) {
        // Always the main looper, so handleMsg runs on the UI thread whichever thread built this
        // handler.
        super(Looper.getMainLooper());
        target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the target has been collected; the message is then dropped.
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
