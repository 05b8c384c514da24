/*
 * Wraps a ResultCallback so it receives exactly one value. The constructor schedules a timeout on
 * the main looper, and whichever of complete and the timeout runs first wins the done flag; a
 * later call of either one is ignored. The timeout action is read only when the timeout fires, so
 * it must be set before then.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands one result to its target: the first of {@link #complete} (or {@link #onResult}) and the
 * timeout, which hands the fallback value instead and runs the timeout action.
 */
public class DelayedResult<T> implements ResultCallback<T> {

    private final ResultCallback<T> target;
    private final T fallback;
    private final AtomicBoolean done = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutAction;
    private final Runnable timeoutTask = this::onTimedOut;

    /** @param timeoutMs how long to wait, in milliseconds */
    public DelayedResult(ResultCallback<T> target, long timeoutMs, T fallback) {
        this.target = target;
        this.fallback = fallback;
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /** what to run as well when the time runs out first */
    public void onTimeout(Runnable action) {
        this.timeoutAction = action;
    }

    public void complete(T result) {
        // The compare-and-set lets only one of complete and the timeout through, even across
        // threads.
        if (!done.compareAndSet(false, true)) {
            return;
        }
        // Drops the pending timeout once a real result has arrived.
        handler.removeCallbacks(timeoutTask);
        target.onResult(result);
    }

    @Override
    public void onResult(T result) {
        complete(result);
    }

    private void onTimedOut() {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        if (timeoutAction != null) {
            timeoutAction.run();
        }
        target.onResult(fallback);
    }
}
