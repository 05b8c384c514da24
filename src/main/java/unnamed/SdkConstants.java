/*
 * Holds the SDK's fixed values. The version code, debug flag and root directory name are
 * compile-time literals. The configuration keys and the ad-type keys are produced by
 * StringDecoder.decode when the class initializes.
 */
package unnamed;

/**
 * @description: SDK 常量定义
 */
public final class SdkConstants {

    // 版本号
    public static final int VERSION_CODE = 5010108;
    // 是否为调试模式
    public static final boolean DEBUG = false;
    // SDK 在外部存储上的根目录名
    public static final String ROOT_DIR = "sdk";

    /**
     * These keys are computed at class initialization rather than written as literals, so they are
     * not compile-time constants and cannot be used as switch case labels.
     */
    public static final String KEY_APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_APP_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_CHANNEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_BASE_URL = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String KEY_LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    /**
     * One key for each ad format: splash, feed, reward, interstitial and banner.
     */
    public static final String KEY_SPLASH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_FEED = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_REWARD = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_INTERSTITIAL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_BANNER = StringDecoder.decode(new byte[]{}, new byte[]{});

    
}
