/*
 * A single-method callback, so callers can pass it as a lambda.
 */
package unnamed;

/**
 * Receives the core settings once they are loaded.
 */
public interface LoadListener {

    void onLoaded(CoreSettings settings);
}
