/*
 * Holds a process-wide map of AdSourceIDConfig entries keyed by ad source and loaded from
 * AdConfigCache. init or initWithContext must run before getInstance, which otherwise throws. Each
 * of those calls reloads the whole map, and clear empties the current map before reloading.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.Map;

public class AdSourceConfigManager {
    public static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static AdSourceConfigManager instance;
    private Map<String, AdSourceIDConfig> configMap = new HashMap<>();

    private AdSourceConfigManager() {
    }

    public static void clear() {
        if (instance != null) {
            // Clearing the existing map in place also empties any map a caller got earlier from
            // getConfigs, because that method returns this same object.
            instance.configMap.clear();
        }
        init();
    }

    public static AdSourceConfigManager getInstance() {
        if (instance == null)
            throw new IllegalStateException(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        return instance;
    }

    public static void init() {
        AdSourceConfigManager.initWithContext(null);
    }

    @Deprecated
    public static void initWithContext(Context context) {
        if (instance == null) instance = new AdSourceConfigManager();
        AdSourceConfigManager.instance.configMap = AdConfigCache.loadAdSourceIdConfigs();
        LogUtil.logDebug(
                AdSourceConfigManager.TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{})
                        + AdSourceConfigManager.instance.configMap.toString());
    }

    public AdSourceIDConfig getConfig(String adSource) {
        if (configMap == null) return null;
        if (!configMap.containsKey(adSource)) return null;
        return configMap.get(adSource);
    }

    public Map<String, AdSourceIDConfig> getConfigs() {
        // Callers get the live map, not a copy. A null map yields a fresh empty one that is not
        // stored.
        return (configMap == null) ? new HashMap<>() : configMap;
    }
}
