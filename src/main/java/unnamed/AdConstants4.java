/*
 * Holds shared constants: an error code, a debug switch that is off, and a log tag and message
 * affixes built by StringDecoder.
 */
package unnamed;

public final class AdConstants4 {
    public static final int APP_ERROR_CODE = 30002;
    public static final boolean DEBUG_ENABLED = false;
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String MSG_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String MSG_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
}
