/*
 * Reads one sharing flag from the cached source config. A missing config or a missing frequency
 * section both count as off, and so does any share status other than 1.
 */
package unnamed;

/**
 * Switches of the global ad config that the cache pools read.
 */
public class AdConfigManager {

    /** whether the shared pool may supply loaded ads to other positions */
    public static boolean isSupplierEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.reqFreqConfig != null && config.reqFreqConfig.shareStatus == 1;
    }
}
