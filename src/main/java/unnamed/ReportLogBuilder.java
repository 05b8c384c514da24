/*
 * Static, synchronized log collector: each message goes into a capped in-memory buffer and to
 * LogUtil's debug output.
 */
package unnamed;

/**
 * Collects the notes of the price comparison between loaders, newest last, and logs each one.
 */
public final class ReportLogBuilder {
    private static final int MAX_LENGTH = 4000;
    private static final StringBuilder LOG = new StringBuilder();

    private ReportLogBuilder() {
    }

    public static synchronized void append(String message) {
        // Overflow clears the whole buffer first: with 3990 chars held, a 20-char message empties
        // it before being appended.
        if (LOG.length() + String.valueOf(message).length() > MAX_LENGTH) {
            LOG.setLength(0);
        }
        LOG.append(message).append('\n');
        LogUtil.logDebug(null, message);
    }
}
