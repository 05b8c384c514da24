/*
 * Holds SDK-wide keys and settings as static finals. Nine of them are produced by StringDecoder,
 * and the rest are read once from the config returned by
 * AppContextHolder2.getInstance().getConfig(). Every value is computed by a method call during
 * class initialisation, so none is a compile-time constant. The first access to any field runs all
 * the outer initialisers in declaration order and freezes the results for the life of the class
 * loader. That config must therefore be ready before this class is first touched, and later
 * changes to it are never seen here.
 */
package unnamed;

/**
 * 常量池 —— 配置常量。
 */
public class StringConstants8 {

    /**
     * These decoded values come from StringDecoder alone. They do not depend on AppContextHolder2,
     * but they are still computed together with all the config-backed fields below.
     */
    public static final String keyDeviceIdPrefix =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyDeviceIdSuffix =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPrefsName =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyLoginUrl =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyQueryUrl =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyConfigName =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyEventName =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyUploadUrl =
        StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyTagName =
        StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The first config-backed field. If getInstance() or getConfig() returns null, the static
     * initialiser throws, surfacing as ExceptionInInitializerError, and every later use of the
     * class fails with NoClassDefFoundError.
     */
    public static final int sdkVersionCode = AppContextHolder2.getInstance().getConfig().getSdkVersionCode();
    public static final String sdkVersionName = AppContextHolder2.getInstance().getConfig().getSdkVersionName();
    /**
     * Each field below calls getInstance().getConfig() again rather than sharing one reference. If
     * the holder returned a different config partway through initialisation, fields could mix
     * values from two configs.
     */
    public static final String keyAppId =
        AppContextHolder2.getInstance().getConfig().getAppId();
    public static final String keyChannel =
        AppContextHolder2.getInstance().getConfig().getChannel();
    public static final String keyUserIdSuffix =
        AppContextHolder2.getInstance().getConfig().getUserIdSuffix();
    public static final String keyTokenName =
        AppContextHolder2.getInstance().getConfig().getTokenName();
    public static final String keyRegionName =
        AppContextHolder2.getInstance().getConfig().getRegionName();
    public static final String keyLanguageName =
        AppContextHolder2.getInstance().getConfig().getLanguageName();
    public static final String keyCountryName =
        AppContextHolder2.getInstance().getConfig().getCountryName();
    public static final String keyModelName =
        AppContextHolder2.getInstance().getConfig().getModelName();
    public static final String keyBrandName =
        AppContextHolder2.getInstance().getConfig().getBrandName();
    public static final String keyOsName =
        AppContextHolder2.getInstance().getConfig().getOsName();
    public static final String keyOsVersionName =
        AppContextHolder2.getInstance().getConfig().getOsVersionName();
    public static final String keyScreenName =
        AppContextHolder2.getInstance().getConfig().getScreenName();
    public static final String keyDensityName =
        AppContextHolder2.getInstance().getConfig().getDensityName();
    public static final String keyNetworkName =
        AppContextHolder2.getInstance().getConfig().getNetworkName();
    public static final String keyCarrierName =
        AppContextHolder2.getInstance().getConfig().getCarrierName();
    public static final String keyLocaleName =
        AppContextHolder2.getInstance().getConfig().getLocaleName();
    public static final String keyTimeZoneName =
        AppContextHolder2.getInstance().getConfig().getTimeZoneName();
    public static final String keyAppVersionName =
        AppContextHolder2.getInstance().getConfig().getAppVersionName();
    public static final String keyBuildName =
        AppContextHolder2.getInstance().getConfig().getBuildName();
    public static final String keyPackageName =
        AppContextHolder2.getInstance().getConfig().getPackageName();
    public static final String keyInstallTimeName =
        AppContextHolder2.getInstance().getConfig().getInstallTimeName();
    public static final String keyUpdateTimeName =
        AppContextHolder2.getInstance().getConfig().getUpdateTimeName();
    public static final String keyAdIdName =
        AppContextHolder2.getInstance().getConfig().getAdIdName();
    public static final String keyImeiName =
        AppContextHolder2.getInstance().getConfig().getImeiName();
    public static final String keyMacName =
        AppContextHolder2.getInstance().getConfig().getMacName();

    /**
     * Declared long to match getSessionTimeout. Unboxing would throw during class initialisation
     * if the getter returned a null Long.
     */
    public static final long keySessionTimeout =
        AppContextHolder2.getInstance().getConfig().getSessionTimeout();
    public static final String keyFlagName =
        AppContextHolder2.getInstance().getConfig().getFlagName();
    public static final String keyVersionCodeName =
        AppContextHolder2.getInstance().getConfig().getVersionCodeName();
    public static final String keyTimestampName =
        AppContextHolder2.getInstance().getConfig().getTimestampName();
    public static final String keyNonceName =
        AppContextHolder2.getInstance().getConfig().getNonceName();
    public static final String keySignName =
        AppContextHolder2.getInstance().getConfig().getSignName();
    public static final String keyHeaderName =
        AppContextHolder2.getInstance().getConfig().getHeaderName();
    public static final String keyCookieName =
        AppContextHolder2.getInstance().getConfig().getCookieName();
    /**
     * An int copied once at load time, so code reading it keeps the retry limit that was
     * configured when this class was first used.
     */
    public static final int keyRetryCount =
        AppContextHolder2.getInstance().getConfig().getRetryCount();
    public static final String keyTimeoutName =
        AppContextHolder2.getInstance().getConfig().getTimeoutName();
    public static final String keyPathName =
        AppContextHolder2.getInstance().getConfig().getPathName();
    public static final String keyHostName =
        AppContextHolder2.getInstance().getConfig().getHostName();
    public static final String keyPortName =
        AppContextHolder2.getInstance().getConfig().getPortName();
    public static final String keyProtocolName =
        AppContextHolder2.getInstance().getConfig().getProtocolName();
    public static final String keyAlgorithmName =
        AppContextHolder2.getInstance().getConfig().getAlgorithmName();
    public static final String keyEncodingName =
        AppContextHolder2.getInstance().getConfig().getEncodingName();
    public static final String keyContentTypeName =
        AppContextHolder2.getInstance().getConfig().getContentTypeName();

    /**
     * Like the fields above, it is read at class initialisation, not at each use, so callers see a
     * fixed snapshot.
     */
    public static final String keyAcceptName =
        AppContextHolder2.getInstance().getConfig().getAcceptName();
    public static final String keyUserAgentName =
        AppContextHolder2.getInstance().getConfig().getUserAgentName();
    public static final String keyRefererName =
        AppContextHolder2.getInstance().getConfig().getRefererName();
    public static final String keyOriginName =
        AppContextHolder2.getInstance().getConfig().getOriginName();
    public static final String keyAuthName =
        AppContextHolder2.getInstance().getConfig().getAuthName();
    public static final String keyLocationName =
        AppContextHolder2.getInstance().getConfig().getLocationName();
    public static final String keyRegistrationName =
        AppContextHolder2.getInstance().getConfig().getRegistrationName();
    public static final String keyAttributionName =
        AppContextHolder2.getInstance().getConfig().getAttributionName();
    public static final String keyRefName =
        AppContextHolder2.getInstance().getConfig().getRefName();
    public static final String keyCustomName =
        AppContextHolder2.getInstance().getConfig().getCustomName();
    public static final String keyEnvName =
        AppContextHolder2.getInstance().getConfig().getEnvName();
    public static final String keyMarkerName =
        AppContextHolder2.getInstance().getConfig().getMarkerName();
    public static final String keyBucketName =
        AppContextHolder2.getInstance().getConfig().getBucketName();
    public static final String keyStorageName =
        AppContextHolder2.getInstance().getConfig().getStorageName();
    public static final String keyCacheName =
        AppContextHolder2.getInstance().getConfig().getCacheName();
    /**
     * Typed int, unlike the other *Name fields, because getLimitName returns a number here.
     */
    public static final int keyLimitName =
        AppContextHolder2.getInstance().getConfig().getLimitName();
    public static final String keyExtraName =
        AppContextHolder2.getInstance().getConfig().getExtraName();

    /**
     * A static nested class is initialised on its own, on first access to one of its fields. Its
     * two values may therefore be read from the config at a different time than the outer fields,
     * and touching the outer class does not load them.
     */
    public static class NestedStringConstants {
        /**
         * Read when NestedStringConstants is first used. It fails the same way as the outer fields
         * if the config is unavailable at that moment.
         */
        public static final String nestedKeyName =
            AppContextHolder2.getInstance().getConfig().getNestedKeyName();
        /**
         * Cached as an int at nested-class initialisation, so changes to the configured limit
         * after that point are not reflected.
         */
        public static final int nestedKeyLimit =
            AppContextHolder2.getInstance().getConfig().getNestedKeyLimit();
    }
}
