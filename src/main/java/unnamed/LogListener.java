/*
 * Single-method callback carrying a success flag and a message.
 */
package unnamed;

/**
 * Told whether a network started.
 */
public interface LogListener {

    void onResult(boolean success, String message);
}
