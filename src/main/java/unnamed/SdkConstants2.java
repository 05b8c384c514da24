/*
 * Holds compile-time SDK settings: a debug switch that is off, a version code, and decoded base
 * URL, app key and SDK name strings.
 */
package unnamed;

/**
 * SDK 常用常量/配置
 */
public final class SdkConstants2 {

    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 100_02_00;
    public static final String BASE_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String APP_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SDK_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

}
