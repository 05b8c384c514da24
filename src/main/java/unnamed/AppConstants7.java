/*
 * Holds fixed configuration values: a debug switch, a numeric channel value, and three strings
 * that StringDecoder builds from byte arrays when the class is first initialized.
 */
package unnamed;

final public class AppConstants7 {

    /** 调试开关 */
    public static final boolean DEBUG_MODE = false;
    /** 渠道标识 */
    public static final int CHANNEL_ID = 30013;

    public static final String PRIMARY_URL = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String BACKUP_URL = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String LOG_TAG = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
}
