/*
 * Singleton that links a payment to its PayCallback. setCallback stores the pending callback; the
 * shared ResultListener later takes it out and routes the result to it.
 */
package unnamed;

import android.util.Pair;

/**
 * 网页发起的微信支付：保存当前支付的回调，支付结果（结果码，信息）经 getListener 交给它，
 * 结果码 0 为成功。每个结果只交一次。
 */
public class PayManager {

    public interface ResultListener {
        void onResult(Pair<Integer, String> result);
    }

    private static final PayManager INSTANCE = new PayManager();

    private PayCallback callback;

    private final ResultListener listener = result -> {
        PayCallback current;
        // The callback is taken and cleared under the lock and invoked outside it. A second result
        // therefore finds null and is dropped, and a slow callback cannot block setCallback. A
        // null result still clears the pending callback.
        synchronized (PayManager.this) {
            current = callback;
            callback = null;
        }
        if (current == null || result == null) {
            return;
        }
        // A null result code counts as 3; for example, (null, msg) reaches onFailure(3, msg).
        int code = result.first == null ? 3 : result.first;
        if (code == 0) {
            current.onSuccess();
        } else {
            current.onFailure(code, result.second);
        }
    };

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public ResultListener getListener() {
        return listener;
    }
}
