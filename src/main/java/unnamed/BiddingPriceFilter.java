/*
 * Keeps a per-day set of ids that failed with one specific code and message, and lets reportStatus
 * return 5 for a sampled share of later requests on whitelisted positions whose id is in that set.
 * Nothing happens until configure receives a non-empty whitelist. Both reportStatus and logFailure
 * also act only for a single decoded report type. logFailure records the impressionId and
 * reportStatus looks up the requestId, both through keyOf, and the shared set is emptied whenever
 * the day of month changes.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Remembers keys that failed with a given code during the current day and
 * samples status reports for them on whitelisted positions.
 */
public class BiddingPriceFilter implements AdReporter {
    /**
     * Starts false and changes only in configure, so a fresh instance ignores every report and
     * failure.
     */
    private boolean enabled;
    /**
     * Percentage compared against nextInt(100): 30 yields 5 about 30 times in 100, 0 or less never
     * does, and 100 or more always does.
     */
    private int sampleRate;
    private List<String> whitelist;

    private final int requestCode = 20001;
    private final String expectedTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The value -1 means no day has been seen yet, so the first call only records the day and does
     * not clear anything.
     */
    private int dayOfMonth = -1;
    private Set<String> reportedKeys = new HashSet<>();

    public BiddingPriceFilter() {
        enabled = false;
    }

    /**
     * Only the day of month is compared. Calls on the 5th of one month and then the 5th of the
     * next, with nothing in between, keep the old set.
     */
    private void rollOverDay() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth == -1) {
            dayOfMonth = currentDay;
        } else if (dayOfMonth != currentDay) {
            reportedKeys.clear();
            dayOfMonth = currentDay;
        }
    }

    @Override
    public int reportStatus(String requestId, String reportType, String positionId, boolean isVideo, boolean allowsNotify) {
        if (!enabled) {
            return 0;
        }
        // The comparison runs on the decoded constant, so a null reportType gives false and
        // returns 0 instead of throwing.
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(reportType)) {
            return 0;
        }
        // Video requests, requests that allow notify, empty positions and positions missing from
        // the whitelist are never sampled.
        if (isVideo || allowsNotify || TextUtils.isEmpty(positionId)
                || whitelist == null || !whitelist.contains(positionId)) {
            return 0;
        }
        // The set is rolled over before the lookup, so ids marked on an earlier day no longer
        // match.
        rollOverDay();
        if (reportedKeys.contains(keyOf(requestId))) {
            if (new Random().nextInt(100) < sampleRate) {
                EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId);
                // This is the only path that returns nonzero. A marked id that misses the sample
                // is logged and falls through to 0.
                return 5;
            } else {
                EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId);
            }
        }
        return 0;
    }

    public void configure(int sampleRate, List<String> whitelist) {
        this.sampleRate = sampleRate;
        this.whitelist = whitelist;
        // An empty or null whitelist disables the filter even when sampleRate is positive.
        this.enabled = whitelist != null && whitelist.size() > 0;
        EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + sampleRate + StringDecoder.decode(new byte[]{}, new byte[]{}) + (whitelist != null ? whitelist.toString() : StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + (enabled ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void logEvent(String requestId, String impressionId, String reportType) {
        // Intentionally empty.
    }

    private String keyOf(String requestId) {
        return requestId;
    }

    @Override
    public void logFailure(String requestId, String impressionId, String reportType, int code, String message) {
        if (!enabled) {
            return;
        }
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(reportType)) {
            return;
        }
        rollOverDay();
        if (code == requestCode && expectedTag.equals(message)) {
            // Set.add returns false for an id that is already present, so the log line appears
            // only the first time.
            boolean success = reportedKeys.add(keyOf(impressionId));
            if (success) {
                EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + impressionId + "   "
                        + requestId);
            }
        } else {
            // Any other code or message for the same id unmarks it. For example, code 20001
            // followed later by a different failure leaves the id unsampled.
            boolean success = reportedKeys.remove(keyOf(impressionId));
            if (success) {
                EventDispatcher2.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + impressionId + "   "
                        + requestId + code + "  " + message);
            }
        }
    }
}
