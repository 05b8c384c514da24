/*
 * Does the same forwarding as BackgroundExecutor: each callback goes unchanged to ThreadHelper's
 * main-thread post.
 */
package unnamed;

/**
 * 把网络回调从 OkHttp 的工作线程转交到主线程，与 Volley 的回调线程一致
 */
public class BackgroundExecutor2 {

    private BackgroundExecutor2() {
    }

    public static void execute(Runnable runnable) {
        ThreadHelper.postToMainThread(runnable);
    }
}
