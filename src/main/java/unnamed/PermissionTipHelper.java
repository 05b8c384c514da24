/*
 * Opens PermissionTipActivity 500 ms after show is called, using a Handler on the main looper. A
 * later show or a cancel within that delay drops the pending launch. cancel also posts a
 * PermissionTipActivity.CloseEvent on the default EventDispatcher.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talratra.guang.pack.activity.PermissionTipActivity;

public class PermissionTipHelper {
    private Handler handler;
    /**
     * This is the Message what code that show posts and cancel removes; the handler acts only on
     * this code.
     */
    private final int tipType = 1;
    private String message;

    public PermissionTipHelper() {
        handler = new TipHandler(Looper.getMainLooper());
    }

    public class TipHandler extends Handler {

        public TipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tipType) {
                Context context = SdkCore.getAppContext();
                Intent start = new Intent();
                // The activity is started from the application context, not an Activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK. The message is read when the Message is
                // delivered, so the latest show value is used.
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.setClass(context, PermissionTipActivity.class);
                start.putExtra(StringDecoder.decode(
                        new byte[]{}, new byte[]{}
                ), getMessage(PermissionTipHelper.this));
                context.startActivity(start);
            }

        }
    }

    /**
     * Cancelling first means repeated calls produce one launch. For example, show("a") followed
     * 200 ms later by show("b") opens one tip with "b", 500 ms after the second call.
     */
    public void show(String message) {
        cancel();
        this.message = message;
        Message msg = handler.obtainMessage(tipType);
        handler.sendMessageDelayed(msg, 500);
    }

    public void cancel() {
        handler.removeMessages(tipType);
        EventDispatcher.getDefault().post(new PermissionTipActivity.CloseEvent());
    }

    /**
     * Static accessor that the inner handler uses to read the message stored by show.
     */
    public static String getMessage(PermissionTipHelper tipHelper) {
        return tipHelper.message;
    }
}
