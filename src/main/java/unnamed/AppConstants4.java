/*
 * Holds shared constants: three strings produced by StringDecoder when the class loads, a fixed
 * debug flag and a numeric version code.
 */
package unnamed;

public final class AppConstants4 {
    public static final String PREF_NAME = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String PREF_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static final String TOKEN_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});


    /**
     * debug模式
     */
    public static final boolean DEBUG_MODE = false;
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 5010011;
}
