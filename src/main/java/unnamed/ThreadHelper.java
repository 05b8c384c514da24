/*
 * Runs and schedules Runnables on the main thread or on one lazily started background
 * HandlerThread. Both Handlers are created on first need and kept in static fields. The removal
 * helpers therefore only act once some earlier call has created the matching handler. Null
 * runnables are ignored throughout.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {

    private static HandlerThread backgroundThread;
    private static Handler backgroundHandler;
    private static Handler mainHandler;

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            // Bound to the main Looper, so posted work runs on the main thread whichever thread
            // posted it.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static void initBackgroundHandler() {
        if (backgroundHandler == null) {
            // Double-checked so that concurrent first callers create only one background thread.
            synchronized (ThreadHelper.class) {
                if (backgroundHandler == null) {
                    // The thread is named by a decoded string and started before its Looper is
                    // read, since getLooper returns null for a thread that was never started.
                    backgroundThread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    backgroundThread.start();
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
    }

    public static void postToMainThread(Runnable runnable) {
        // Forcing means the runnable is always queued, even when called on the main thread, so it
        // runs after the current message finishes.
        runOnMainThread(runnable, true);
    }

    public static void postDelayedMain(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        initMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postDelayedBackground(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        initBackgroundHandler();
        backgroundHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeFromMain(Runnable runnable) {
        // Before anything has created mainHandler there is nothing queued on it, so this call does
        // nothing.
        if (runnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public static void removeFromBackground(Runnable runnable) {
        if (runnable != null && backgroundHandler != null) {
            backgroundHandler.removeCallbacks(runnable);
        }
    }

    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Hands the non-null runnable to TaskExecutor2.execute rather than touching either
        // Handler.
        TaskExecutor2.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable, boolean force) {

        if (runnable == null) {
            return;
        }

        // Same lazy creation as initMainHandler, inlined here with a double check.
        if (mainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        // Runs inline only when already on the main thread and posting isn't forced
        if (Looper.myLooper() == Looper.getMainLooper() && !force) {
            runnable.run();
        } else {
            // Calling from another thread, or from the main thread with force true, queues the
            // runnable on the main Looper's message queue.
            mainHandler.post(runnable);
        }

    }

}
