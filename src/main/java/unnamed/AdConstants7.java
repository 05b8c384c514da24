/*
 * Holds fixed build settings: three strings decoded by StringDecoder when the class is first
 * initialized, a numeric version code, and a debug flag set to false.
 */
package unnamed;

public final class AdConstants7 {

    public static final String APP_SDK_NAME =
            StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final String APP_SDK_KEY =
            StringDecoder.decode(new byte[] { }, new byte[] { });
    public static final int VERSION_CODE = 3010102;
    public static final boolean DEBUG = false;
    public static final String APP_CHANNEL =
            StringDecoder.decode(new byte[] { }, new byte[] { });

}
