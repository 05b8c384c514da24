/*
 * Each result is posted separately to the main thread; a null wrapped callback fails there, not at
 * construction.
 */
package unnamed;

/**
 * Hands a result to the wrapped callback on the main thread.
 */
public class CallbackWrapper<T> implements ResultCallback<T> {

    private final ResultCallback<T> callback;

    public CallbackWrapper(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(T result) {
        ThreadHelper.postToMainThread(() -> callback.onResult(result));
    }
}
