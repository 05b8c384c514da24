package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class BalancedHandlerPool {

    private final Worker[] workers;
    private static final int THREAD_COUNT = 2;
    private static final String namePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Handler that counts the messages queued on it but not yet dispatched.
     */
    public static class Worker extends Handler {
        private int pendingCount = 0;

        public Worker(Looper looper) {
            super(looper);
        }

        public static int getPendingCount(Worker worker) {
            return worker.pendingCount;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            pendingCount--;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            pendingCount++;
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    public BalancedHandlerPool() {
        workers = new Worker[THREAD_COUNT];
    }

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
        for (Handler worker : workers) {
            worker.removeCallbacks(runnable);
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
