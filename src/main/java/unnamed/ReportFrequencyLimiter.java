/*
 * Limits how many non-bidding reports of one ad type may be in progress or have failed within a
 * sliding time window. logEvent records a pending request key for each unit/source pair.
 * logFailure moves a pending key into a list of failure timestamps. reportStatus adds the pending
 * keys to the timestamps still inside the window and returns 6 once that total reaches maxCount,
 * otherwise 0. configure must run with positive values first, because every method is a no-op
 * while the limiter is disabled.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ReportFrequencyLimiter implements AdReporter {
    private int windowSeconds = 0;
    private int maxCount = 0;

    /**
     * As a set, this holds at most one pending entry per unit/source pair, so repeated logEvent
     * calls for the same pair count once.
     */
    private Set pendingKeys = new HashSet();
    /**
     * Entries are appended with a monotonic clock, so they stay in ascending order and the oldest
     * is always at the head.
     */
    private LinkedList<Long> timestamps = new LinkedList<>();

    private boolean enabled = false;

    private void evictExpired() {
        Long earliest = timestamps.peekFirst();
        // Scanning stops at the first entry still inside the window, because every later entry is
        // newer. Using elapsedRealtime keeps wall-clock changes from affecting eviction.
        while (earliest != null && SystemClock.elapsedRealtime() - earliest >= windowSeconds * 1000) {
            timestamps.poll();
            earliest = timestamps.peekFirst();
        }
    }

    private String buildKey(String adUnitId, String adSource) {
        StringBuilder sb = new StringBuilder();
        // The separator keeps the unit id and the source apart in the combined key.
        sb.append(adUnitId).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(adSource);
        return sb.toString();
    }

    @Override
    public int reportStatus(String adUnitId, String adType, String adSource, boolean isBidding, boolean isOk) {
        // A return of 0 lets the report through, and disabled, other-type and bidding requests are
        // never limited.
        if (!enabled) {
            return 0;
        }

        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adType)) {
            return 0;
        }

        if (isBidding) {
            return 0;
        }

        evictExpired();

        // For example, with window 60 and max 3, two failures 10 seconds ago plus one pending
        // request give 3, so 6 is returned. Fifty seconds later both failures are evicted and the
        // count drops to 1.
        int currCount = timestamps.size() + pendingKeys.size();

        StringBuffer msg = new StringBuffer(StringDecoder.decode(new byte[]{}, new byte[]{}));
        msg.append(adUnitId).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        msg.append(timestamps.size()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        msg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        msg.append(pendingKeys.size()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (currCount >= maxCount) {
            msg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.toString());
            return 6;
        }
        EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.toString());
        return 0;
    }

    public void configure(int configWindowSecond, int configMaxCount) {
        windowSeconds = configWindowSecond;
        maxCount = configMaxCount;
        // A zero or negative value for either setting disables limiting entirely.
        enabled = windowSeconds > 0 && maxCount > 0;

        StringBuilder msg = new StringBuilder();
        msg.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(windowSeconds).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(maxCount).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        msg.append(enabled ? StringDecoder.decode(new byte[]{-56, -115, -72, -43, -91, -104}, new byte[]{}) : StringDecoder.decode(new byte[]{-56, -76, -117, -39, -94, -102}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.toString());
    }

    @Override
    public void logEvent(String adUnitId, String adSource, String adType) {
        if (!enabled) {
            return;
        }

        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adType)) {
            return;
        }

        String key = buildKey(adUnitId, adSource);
        pendingKeys.add(key);
    }

    @Override
    public void logFailure(String adUnitId, String adSource, String adType, int errorCode, String errorMessage) {
        if (!enabled) {
            return;
        }

        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adType)) {
            return;
        }

        String key = buildKey(adUnitId, adSource);
        // A timestamp is recorded only when a matching pending key existed, so a failure without
        // an earlier logEvent is not counted.
        if (pendingKeys.remove(key)) {
            timestamps.offer(SystemClock.elapsedRealtime());
        }
    }
}
