/*
 * Declares four calls with no arguments and no results; implementations keep the accumulated time
 * themselves.
 */
package unnamed;

/**
 * A timer that counts time while something runs: started, stopped with the elapsed time added,
 * paused, and checked at each checkpoint. ForegroundTimer implements it.
 */
public interface TimerCallback {

    void startTiming();

    void stopAndAccumulate();

    void pause();

    void scheduleCheckpoint();
}
