/*
 * A per-instance stopwatch with an event log. resume and pause add running spans to elapsed, and
 * each mark method records SystemClock.elapsedRealtime under a fixed event name. A repeated event
 * keeps only its latest time. markRequested also raises a static count shared by every instance,
 * which start resets for a new round. The static members are guarded by the class lock; the
 * instance state is not.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The clock of one loader (TimerRegistry keeps one per loader name): its allowed duration, the
 * time it ran (pauses excluded) and when each of its events happened. The class also counts the
 * requests made since the current load round started ({@link #start(long)}).
 */
public class AdTimer {

    private static long roundStart;
    /**
     * Shared by all timers, so it counts requests from every loader in the round.
     */
    private static int count;

    private long duration;
    /**
     * -1 means not running; any value of 0 or more is the elapsedRealtime of the last resume.
     */
    private long runningSince = -1;
    /**
     * Total of the closed running spans in ms. A span still open is added only at pause; for
     * example, resume at 1000 and pause at 1600 give 600.
     */
    private long elapsed;
    private final Map<String, Long> events = new HashMap<>();

    /** starts a new load round at the given time: the request count goes back to zero */
    public static synchronized void start(long time) {
        roundStart = time;
        count = 0;
    }

    /** the number of requests made in the current round */
    public static synchronized int getCount() {
        return count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void pause() {
        // Pausing while already paused does nothing, so two terminal marks in a row do not count
        // the same time twice.
        if (runningSince >= 0) {
            elapsed += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }

    public void resume() {
        // Resuming while already running keeps the first start time, so a second request does not
        // restart the span.
        if (runningSince < 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    private void mark(String event) {
        // The map key is the event name, so a repeat overwrites the earlier time.
        events.put(event, SystemClock.elapsedRealtime());
    }

    public void markRequested() {
        // Uses the same class lock as start and getCount, so concurrent requests from different
        // timers are all counted.
        synchronized (AdTimer.class) {
            count++;
        }
        resume();
        mark("requested");
    }

    public void markLoaded() {
        // Loaded, failed, cancelled, error and timeout close the running span. The other marks
        // only record a time.
        pause();
        mark("loaded");
    }

    public void markFailed() {
        pause();
        mark("failed");
    }

    public void markFilled() {
        mark("filled");
    }

    public void markReady() {
        mark("ready");
    }

    public void markShown() {
        mark("shown");
    }

    public void markClicked() {
        mark("clicked");
    }

    public void markClosed() {
        mark("closed");
    }

    public void markSkipped() {
        mark("skipped");
    }

    public void markExpired() {
        mark("expired");
    }

    public void markCancelled() {
        pause();
        mark("cancelled");
    }

    public void markDismissed() {
        mark("dismissed");
    }

    public void markError() {
        pause();
        mark("error");
    }

    public void markCompleted() {
        mark("completed");
    }

    public void markTimeout() {
        pause();
        mark("timeout");
    }
}
