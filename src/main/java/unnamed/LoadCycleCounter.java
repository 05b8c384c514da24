/*
 * Keeps two counters under one lock so a load callback and a show can change them from different
 * threads. reset() grows elapsed on every completed load but stops draining count at zero.
 * setTotal(n) begins a new cycle. Example: setTotal(3) followed by four reset() calls leaves count
 * at 0 and elapsed at 4.
 */
package unnamed;

/**
 * Counts a waterfall level's load cycles for {@link BaseAdManager}: the loads that came back since
 * the last show ({@link #getElapsed()}, held against the level's maxCount) and the refills still
 * expected after that show ({@link #getCount()}, armed with the level's cycle limit by
 * {@link #setTotal(int)}).
 */
public class LoadCycleCounter {

    private int count;
    private int elapsed;

    /** a loader came back loaded: one more load in this cycle, one refill fewer left */
    public synchronized void reset() {
        elapsed++;
        // Once count reaches zero, further loads only grow elapsed, so getCount never goes
        // negative.
        if (count > 0) {
            count--;
        }
    }

    /** an ad was shown: a new cycle of {@code total} refills starts */
    public synchronized void setTotal(int total) {
        this.count = total;
        this.elapsed = 0;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized int getElapsed() {
        return elapsed;
    }
}
