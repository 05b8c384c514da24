/*
 * Wraps another Handler and runs on that handler's looper. Each message is dispatched through this
 * class inside a try/catch, and handleMessage forwards the message to the wrapped handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Stands in for a Toast's own handler: passes every message on to it and drops the exceptions
 * (a window token that is already gone) instead of letting them crash the app.
 */
public class ToastHandler extends Handler {

    private final Handler impl;

    public ToastHandler(Handler impl) {
        // Shares the wrapped handler's looper, so messages run on the same thread as before.
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            // The exception is printed and swallowed, and the message counts as handled.
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        impl.handleMessage(msg);
    }
}
