/*
 * Defers tasks while named loads are in progress and runs them once every load key has been
 * released. acquire, release and runWhenFree each hop to the main thread through
 * ThreadHelper.runOnMainThread, so the key and task lists change in the order those calls arrive
 * there. A separate loading flag is pushed synchronously to registered listeners by setLoading. A
 * single shared instance is reached through getInstance.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadingGate {

    private boolean loading;
    /**
     * Tasks held back by runWhenFree; they run in insertion order and are cleared when the last
     * key is released.
     */
    private final List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * Keys currently held; acquireKey ignores null and duplicates, so each key appears once and a
     * single release frees it however often it was acquired.
     */
    private final List<String> activeKeys = new CopyOnWriteArrayList<>();
    private final List<ResultCallback<Boolean>> listeners = new CopyOnWriteArrayList<>();

    public static LoadingGate getInstance() {
        return Holder.get();
    }

    public void addListener(ResultCallback<Boolean> listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(ResultCallback<Boolean> listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    public boolean isLoading() {
        return loading;
    }

    public void release(String key) {
        ThreadHelper.runOnMainThread(() -> LoadingGate.this.releaseKey(key), false);
    }

    /**
     * Pending tasks run whenever no key remains, even if this key was never held; for example,
     * with keys {a, b} held, release(a) runs nothing and release(b) then runs every deferred task.
     */
    private void releaseKey(String key) {
        activeKeys.remove(key);
        if (activeKeys.isEmpty()) {
            for (Runnable task : pendingTasks) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                task.run();
            }
            pendingTasks.clear();
        }
    }

    public void acquire(String key) {
        ThreadHelper.runOnMainThread(() -> LoadingGate.this.acquireKey(key), false);
    }

    private void acquireKey(String key) {
        if (key == null) {
            return;
        }
        if (activeKeys.contains(key)) {
            return;
        }
        activeKeys.add(key);
    }

    public void runWhenFree(String key,Runnable task) {
        ThreadHelper.runOnMainThread(() -> LoadingGate.this.deferOrRun(key, task), false);
    }

    // Defers the task while keys other than the given one are held
    private void deferOrRun(String key, Runnable task) {
        // A task whose own key is held runs at once: with {a} held, runWhenFree(a, t) runs t now,
        // while runWhenFree(b, t) waits for release(a).
        if (!activeKeys.isEmpty() && !activeKeys.contains(key)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
            pendingTasks.add(task);
        } else {
            task.run();
        }
    }

    public void setLoading(boolean loading) {
        // Listeners are called on the caller's thread, not posted to the main thread.
        this.loading = loading;
        for (ResultCallback<Boolean> listener : listeners) {
            listener.onResult(this.loading);
        }
    }

    private LoadingGate() {
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static final LoadingGate INSTANCE = new LoadingGate();
    public static LoadingGate get() {
        return INSTANCE;
    }

    private Holder() {}

    }

}
