/*
 * Keeps a timestamp both in a preference store and in memory. setTimestamp writes both copies, and
 * getTimestamp serves the in-memory copy unless it is more than 30 seconds old.
 */
package unnamed;

public class TimestampCache {

    private final static int cacheDurationMs = 30 * 1000; //cache timestamp for 30 seconds
    private final PrefStore store;
    private long cachedTime = 0;

    public TimestampCache() {
        this.store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Set timestamp
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(final long timestamp) {
        store.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);
        cachedTime = timestamp;
    }

    /**
     * Get timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        // Age is measured from the stored timestamp value itself, not from the last load. The
        // initial 0 always forces a store read, and any timestamp older than 30 seconds is re-read
        // on every call.
        if (System.currentTimeMillis() - cachedTime > cacheDurationMs) {
            // reload from the store
            cachedTime = store.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return cachedTime;
    }

    public long getCacheDurationMs() {
        return cacheDurationMs;
    }
}
