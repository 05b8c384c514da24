/*
 * Keeps the latest creative details in one static concurrent map keyed by field name. Each setter
 * writes its own field, so fields from different ads can sit side by side until each is replaced.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * The creative of the ad a loader got last (title, image, description, app...), as the loaders read it
 * from the network's ad (reportExtras) and from the bid: one shared record, each field replaced
 * by the next ad that reports it.
 */
public final class AdReporter2 {

    /**
     * ConcurrentHashMap rejects null values, which is why put removes the key rather than storing
     * null.
     */
    private static final Map<String, String> CREATIVE = new ConcurrentHashMap<>();

    private AdReporter2() {
    }

    private static void put(String key, String value) {
        // A null value clears the field, so readers find it absent instead of a stale value left
        // by an earlier ad.
        if (value == null) {
            CREATIVE.remove(key);
        } else {
            CREATIVE.put(key, value);
        }
        // Every change is logged with its key and value, null included.
        LogUtil.logDebug(null, key + "=" + value);
    }

    public static void setAdTitle(String title) {
        put("title", title);
    }

    public static void setAdImage(String image) {
        put("image", image);
    }

    public static void setAdDesc(String desc) {
        put("desc", desc);
    }

    public static void setAdType(String type) {
        put("type", type);
    }

    public static void setAdId(String id) {
        put("id", id);
    }

    public static void setBidInfo(String bidInfo) {
        put("bidInfo", bidInfo);
    }

    public static void setPrimaryOption(String option) {
        put("primaryOption", option);
    }

    public static void setSecondaryOption(String option) {
        put("secondaryOption", option);
    }

    public static void setMediaObjectClassName(String className) {
        put("mediaObject", className);
    }

    /**
     * The report methods write into the same map as the set methods.
     */
    public static void reportAppName(String appName) {
        put("appName", appName);
    }

    public static void reportCorporation(String corporation) {
        put("corporation", corporation);
    }

    public static void reportPackage(String packageName) {
        put("package", packageName);
    }

    public static void reportDescription(String description) {
        put("description", description);
    }

    public static void reportExtraValue(String value) {
        put("extra", value);
    }
}
