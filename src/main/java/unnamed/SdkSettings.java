/*
 * Plain static fields with no checks or synchronization: the strings start null and priority 0
 * until the host assigns them, and the private constructor prevents instances.
 */
package unnamed;

/**
 * 宿主为 SDK 填写的参数（各广告平台与后台的 id、key），LogConfigProvider 据此构建 AdConfig3。
 */
public class SdkSettings {

    public static String appId;

    public static String appKey;

    public static String appSecret;

    public static String secondaryAppId;

    public static String projectId;

    public static String productId;

    /**
     * The only int setting; it reads 0 when unassigned.
     */
    public static int priority;

    public static String videoUrl;

    public static String nativeId;

    public static String iconUrl;

    public static String category;

    public static String placement;

    public static String trackingId;

    public static String adClass;

    public static String landing;

    public static String channelKey;

    private SdkSettings() {
    }
}
