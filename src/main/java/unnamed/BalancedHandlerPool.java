/*
 * Spreads runnables over a fixed set of HandlerThread loopers, sending each new post to the Worker
 * with the fewest queued messages. Each Worker counts messages as Handler.post and postDelayed
 * reach sendMessageAtTime and as they are dispatched. It also keeps a count per runnable so that
 * cancel can subtract the posts it removes. start() must run before post, dispatch, postDelayed or
 * cancel, because only start() fills the workers array the others read.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class BalancedHandlerPool {

    private final Worker[] workers;
    private static final int THREAD_COUNT = 2;
    private static final String namePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Handler that counts the messages queued on it but not yet dispatched.
     */
    public static class Worker extends Handler {
        private int pendingCount = 0;
        /** the queued posts of each runnable, so that a cancel takes them off the pending count */
        private final Map<Runnable, Integer> queuedPosts = new HashMap<>();

        public Worker(Looper looper) {
            super(looper);
        }

        public static int getPendingCount(Worker worker) {
            return worker.pendingCount;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The runnable's entry drops before it runs, so a cancel made from inside the runnable
            // does not subtract this already-dispatched post a second time.
            countPost(msg.getCallback(), -1);
            super.dispatchMessage(msg);
            pendingCount--;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            pendingCount++;
            countPost(msg.getCallback(), 1);
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        private synchronized void countPost(Runnable callback, int change) {
            if (callback != null) {
                // The remapping returns null when the total reaches zero, which removes the entry:
                // two posts of r give 2, one dispatch gives 1, and a second drops r.
                queuedPosts.merge(callback, change, (count, added) -> count + added == 0 ? null : count + added);
            }
        }

        private synchronized void removePosts(Runnable runnable) {
            removeCallbacks(runnable);
            Integer removed = queuedPosts.remove(runnable);
            if (removed != null) {
                pendingCount -= removed;
            }
        }
    }

    public BalancedHandlerPool() {
        workers = new Worker[THREAD_COUNT];
    }

    /**
     * Ties keep the earlier index because the comparison is strict: counts {2, 2} pick workers[0],
     * and counts {3, 1} pick workers[1].
     */
    private Worker pickLeastBusyWorker() {
        if (workers.length > 0) {
            Worker leastBusyWorker = workers[0];
            for (Worker worker : workers) {
                if (Worker.getPendingCount(worker) < Worker.getPendingCount(leastBusyWorker)) {
                    leastBusyWorker = worker;
                }
            }
            return leastBusyWorker;
        } else {
            return null;
        }
    }

    public void start() {
        for (int i = 0; i < THREAD_COUNT; i++) {
            HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
            thread.start();
            workers[i] = new Worker(thread.getLooper());
        }
    }

    public void post(Runnable runnable) {
        dispatch(runnable, false);
    }

    public void dispatch(Runnable runnable, boolean postDelay) {
        if (runnable == null) {
            return;
        }
        Handler worker = pickLeastBusyWorker();
        if (worker != null) {
            // On the chosen worker's own thread with no delay asked for, the runnable runs inline
            // and is never counted in pendingCount.
            if (Looper.myLooper() == worker.getLooper() && !postDelay) {
                runnable.run();
            } else {
                worker.post(runnable);
            }
        }
    }

    public void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Every worker is cleared because the runnable may have been posted to any of them.
        for (Worker worker : workers) {
            worker.removePosts(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        Handler worker = pickLeastBusyWorker();
        if (worker != null) {
            worker.postDelayed(runnable, delay);
        }
    }
}
