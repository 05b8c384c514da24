/*
 * Holds a count threshold that starts at 100 and may be lowered to a whole number from 7 down to 2
 * when a configuration string from StringDecoder equals one of several candidate strings from the
 * same decoder. Callers then compare their own count against it through isWithinLimit.
 */
package unnamed;

public class AdLimitController {

    private final int defaultLimit;

    private int limit;

    private final boolean skipped;

    private final boolean active;

    public AdLimitController() {
        defaultLimit = 100;
        limit = defaultLimit;
        skipped = false;
        active = true;
        applyConfigLimit();
    }

    /**
     * Candidates are tested in order and the first match wins. A null or unmatched value leaves
     * limit at 100. The constructor calls this once, after limit has been set to the default.
     */
    private synchronized void applyConfigLimit() {
        String configValue = StringDecoder.decode(
                new byte[]{},
                new byte[]{});
        if (configValue != null) {
            if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 7;
            } else if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 6;
            } else if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 5;
            } else if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 4;
            } else if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 3;
            } else if (configValue.equals(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                limit = 2;
            }
        }
    }

    /**
     * True once count reaches the threshold: with limit 5, counts of 5 and 6 return true and 4
     * returns false.
     */
    public final boolean isWithinLimit(int count) {
        return count >= limit;
    }

    public final boolean isSkipped() {
        return false;
    }

    public final boolean isActive() {
        return true;
    }
}
