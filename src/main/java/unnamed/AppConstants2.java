/*
 * Holds app-wide constants: a debug flag fixed at false and two strings produced by StringDecoder
 * when the class initializes.
 */
package unnamed;

/**
 * 常量
 */

public final class AppConstants2 {
    public static final boolean DEBUG = false;

    public static final String CONFIG_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
}
