/*
 * An eager singleton that holds the Application inside a Holder and the app's key-value Config.
 * init stores the Application, and replaces the Config only when a non-null one is given. Before
 * init, getApplication returns null and the Config is an empty default. Config keeps its values in
 * a HashMap, and each typed getter reads one fixed key. Text getters return the stored value as
 * text, or empty text when it is absent. Number getters return int or long, or 0 when the value is
 * absent or not a Number.
 */
package unnamed;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主应用的上下文与配置：宿主启动时交给它 Application 和应用配置（键值）。
 * StringConstants8 在静态初始化时读取配置，宿主须先调用 {@link #init(Application, Config)}。
 */
public class AppContextHolder2 {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final AppContextHolder2 INSTANCE = new AppContextHolder2();

    /**
     * Final, so getHolder always returns the same Holder; init only writes its application field.
     */
    private final Holder holder = new Holder();

    /**
     * Starts as an empty Config, so before init the getters give empty text and zeros rather than
     * throwing.
     */
    private Config config = new Config();

    private AppContextHolder2() {
    }

    public static AppContextHolder2 getInstance() {
        return INSTANCE;
    }

    /**
     * Static and writing into the singleton. Each call replaces the Application, and the Config
     * unless null is given.
     */
    public static void init(Application application, Config config) {
        INSTANCE.holder.application = application;
        // A null config keeps the current one instead of clearing it. For example, init(app, c)
        // followed by init(app, null) leaves c in place.
        if (config != null) {
            INSTANCE.config = config;
        }
    }

    public Holder getHolder() {
        return holder;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * A static nested class whose field only the outer class writes; it has no public setter.
     */
    public static class Holder {

        /**
         * Null until init runs; init(null, ...) sets it back to null.
         */
        private Application application;

        /**
         * Returns null if init has not been called yet.
         */
        public Application getApplication() {
            return application;
        }
    }

    /** 应用配置：键为 getter 名去掉 get 后首字母小写，如 hostName、sdkVersionCode */
    public static class Config {

        /**
         * Keys are exact, case-sensitive strings. Putting the same key again overwrites it, and a
         * null value makes the getters treat the key as absent.
         */
        private final Map<String, Object> values = new HashMap<>();

        /**
         * Returns this so calls can be chained, for example put of appId followed by put of
         * retryCount on the same Config.
         */
        public Config put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        private String getString(String key) {
            Object value = values.get(key);
            // Any stored type becomes text: an Integer 42 reads as "42", and a missing key or a
            // null value reads as "".
            return value == null ? "" : String.valueOf(value);
        }

        private int getInt(String key) {
            Object value = values.get(key);
            // Only Number values count, so an Integer 7 reads as 7 but the String "7" reads as 0.
            // A Long outside int range is narrowed by intValue and wraps; for example, 4294967297L
            // reads as 1.
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        private long getLong(String key) {
            Object value = values.get(key);
            // An Integer stored here still reads correctly, widened by longValue; a String gives
            // 0L.
            return value instanceof Number ? ((Number) value).longValue() : 0L;
        }

        public int getSdkVersionCode() {
            // Read as an int, so a version code stored as text gives 0.
            return getInt("sdkVersionCode");
        }

        public String getSdkVersionName() {
            // Returns text even when a number was put, since getString uses String.valueOf.
            return getString("sdkVersionName");
        }

        public String getAppId() {
            // Returns "" rather than null when the key was never put.
            return getString("appId");
        }

        public String getChannel() {
            return getString("channel");
        }

        public String getUserIdSuffix() {
            return getString("userIdSuffix");
        }

        public String getTokenName() {
            return getString("tokenName");
        }

        public String getRegionName() {
            return getString("regionName");
        }

        public String getLanguageName() {
            return getString("languageName");
        }

        public String getCountryName() {
            return getString("countryName");
        }

        public String getModelName() {
            return getString("modelName");
        }

        public String getBrandName() {
            return getString("brandName");
        }

        public String getOsName() {
            return getString("osName");
        }

        public String getOsVersionName() {
            return getString("osVersionName");
        }

        public String getScreenName() {
            return getString("screenName");
        }

        public String getDensityName() {
            return getString("densityName");
        }

        public String getNetworkName() {
            return getString("networkName");
        }

        public String getCarrierName() {
            return getString("carrierName");
        }

        public String getLocaleName() {
            return getString("localeName");
        }

        public String getTimeZoneName() {
            return getString("timeZoneName");
        }

        public String getAppVersionName() {
            return getString("appVersionName");
        }

        public String getBuildName() {
            return getString("buildName");
        }

        public String getPackageName() {
            return getString("packageName");
        }

        public String getInstallTimeName() {
            return getString("installTimeName");
        }

        public String getUpdateTimeName() {
            return getString("updateTimeName");
        }

        public String getAdIdName() {
            return getString("adIdName");
        }

        public String getImeiName() {
            return getString("imeiName");
        }

        public String getMacName() {
            return getString("macName");
        }

        public long getSessionTimeout() {
            // The only long getter. An Integer or a Long works here; any other type gives 0.
            return getLong("sessionTimeout");
        }

        public String getFlagName() {
            return getString("flagName");
        }

        public String getVersionCodeName() {
            return getString("versionCodeName");
        }

        public String getTimestampName() {
            return getString("timestampName");
        }

        public String getNonceName() {
            return getString("nonceName");
        }

        public String getSignName() {
            return getString("signName");
        }

        public String getHeaderName() {
            return getString("headerName");
        }

        public String getCookieName() {
            return getString("cookieName");
        }

        public int getRetryCount() {
            // Read through getInt, so an absent key or a text value gives 0.
            return getInt("retryCount");
        }

        public String getTimeoutName() {
            return getString("timeoutName");
        }

        public String getPathName() {
            return getString("pathName");
        }

        public String getHostName() {
            // Like every text getter, gives "" rather than null when unset.
            return getString("hostName");
        }

        public String getPortName() {
            return getString("portName");
        }

        public String getProtocolName() {
            return getString("protocolName");
        }

        public String getAlgorithmName() {
            return getString("algorithmName");
        }

        public String getEncodingName() {
            return getString("encodingName");
        }

        public String getContentTypeName() {
            return getString("contentTypeName");
        }

        public String getAcceptName() {
            return getString("acceptName");
        }

        public String getUserAgentName() {
            return getString("userAgentName");
        }

        public String getRefererName() {
            return getString("refererName");
        }

        public String getOriginName() {
            return getString("originName");
        }

        public String getAuthName() {
            return getString("authName");
        }

        public String getLocationName() {
            return getString("locationName");
        }

        public String getRegistrationName() {
            return getString("registrationName");
        }

        public String getAttributionName() {
            return getString("attributionName");
        }

        public String getRefName() {
            return getString("refName");
        }

        public String getCustomName() {
            return getString("customName");
        }

        public String getEnvName() {
            return getString("envName");
        }

        public String getMarkerName() {
            return getString("markerName");
        }

        public String getBucketName() {
            return getString("bucketName");
        }

        public String getStorageName() {
            return getString("storageName");
        }

        public String getCacheName() {
            return getString("cacheName");
        }

        public int getLimitName() {
            // Read through getInt, unlike the text getters around it, so this key must hold a
            // Number or it reads as 0.
            return getInt("limitName");
        }

        public String getExtraName() {
            return getString("extraName");
        }

        public String getNestedKeyName() {
            return getString("nestedKeyName");
        }

        public int getNestedKeyLimit() {
            // Also read through getInt: a Number is narrowed to int, and text gives 0.
            return getInt("nestedKeyLimit");
        }

        public String getDirName() {
            // Gives "" when unset, like the other text getters.
            return getString("dirName");
        }
    }
}
