/*
 * The answer comes through the nested Callback, so implementations may decide asynchronously.
 */
package unnamed;

/** Decides, for the given settings, whether a step may go on. */
public interface PrefetchCallbacks {
    void check(CoreSettings settings, Callback callback);

    interface Callback {
        void onResult(boolean result);
    }
}
