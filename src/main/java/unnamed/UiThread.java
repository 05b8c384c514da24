/*
 * A thin static wrapper whose post hands the task unchanged to ThreadHelper.postToMainThread.
 */
package unnamed;

/**
 * 在主线程执行任务
 */
public class UiThread {

    private UiThread() {
    }

    public static void post(Runnable runnable) {
        ThreadHelper.postToMainThread(runnable);
    }
}
