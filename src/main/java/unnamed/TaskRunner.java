/*
 * Holds no state; getInstance returns the same object as TaskExecutor.getInstance.
 */
package unnamed;

/**
 * 文件写入等顺序任务的执行器，即 TaskExecutor 的单线程队列
 */
public class TaskRunner {

    private TaskRunner() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
