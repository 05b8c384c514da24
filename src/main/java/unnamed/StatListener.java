/*
 * The delay is passed as an int exactly as the caller gives it.
 */
package unnamed;

/**
 * Told by {@link StatWorker} when stored events wait for upload, so that a flush gets scheduled.
 */
public interface StatListener {
    void scheduleFlush(int delay);
}
