/*
 * Status codes are plain ints, so callers compare them against 0, 1 and 2 directly.
 */
package unnamed;

/**
 * Follows the privacy-policy consent flow: onStatus(0) when the dialog shows, 1 when the user
 * agreed, 2 when the user declined; onDone when the caller may go on.
 */
public interface LoginCallback5 {

    void onStatus(int status);

    void onDone();
}
