/*
 * Holds one eagerly created singleton with a single worker thread named serial-task. execute is
 * the only way in and offers no way to cancel a task or wait for it.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程后台执行器：任务在主线程之外按提交顺序逐个执行（读改写存储时不会交错）
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "serial-task");
        // A daemon thread, so work still queued never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        // Null tasks are dropped here, because ExecutorService.execute throws on null.
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
