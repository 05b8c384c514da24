/*
 * A static cached pool: idle threads are reused and new ones are created on demand. Tasks may
 * therefore run in parallel and finish in any order, unlike the single-threaded TaskExecutor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：任务在主线程之外执行
 */
public class TaskExecutor2 {

    /**
     * Numbers the threads task-1, task-2 and so on across the whole process.
     */
    private static final AtomicInteger threadCount = new AtomicInteger();

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "task-" + threadCount.incrementAndGet());
            // Daemon threads never hold the process open.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        // Null tasks are ignored rather than passed on, where the pool would throw.
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
