/*
 * Forwards every task unchanged to ThreadHelper's main-thread post and keeps no state of its own.
 */
package unnamed;

/**
 * 把任务交给主线程执行（调用方在任务里弹 Toast）
 */
public class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        ThreadHelper.postToMainThread(runnable);
    }
}
