/*
 * Holds shared fixed settings: a debug switch off by default, three decoded key strings for ad
 * source, event and value, and a numeric version code.
 */
package unnamed;

public final class Constants5 {
    public static final boolean DEBUG = false;

    public static final String AD_SOURCE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String AD_EVENT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String AD_VALUE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final int VERSION_CODE = 5010100;
}
