/*
 * Persists ad configuration and show-count statistics as JSON strings in MMKV stores via fastjson,
 * and reads them back with fallbacks. Per-position configs live in their own store keyed by
 * position id, while source configs, source-ID configs, the high-eCPM config, the three show-stat
 * objects and a save timestamp share a second store under fixed keys. Read failures are packed
 * into an ErrorRecord holding the raw stored text and passed to AnalyticsReporter instead of being
 * thrown, and most writes swallow exceptions. An in-memory map and a blocked-id set sit beside the
 * stores and are lost when the process ends, and report-data calls are forwarded unchanged to
 * ReportCache.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCache {

    /**
     * Show counts per ad type, keyed by integer type. The JSONField names match the field names,
     * so stored JSON keeps these exact keys; renaming a field without keeping its annotation would
     * stop earlier saved data from filling it.
     */
    public static class TypeShowStats {
        @JSONField(name = "creationTime") public long creationTime;
        @JSONField(name = "todayTypeShowCountMap") public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;
        @JSONField(name = "totalTypeShowCountMap") public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi") public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi;
    }

    /**
     * Current show count per position id, plus the time the object was first created when nothing
     * usable was stored.
     */
    public static class PositionShowStats {
        @JSONField(name = "creationTime") public long creationTime;
        @JSONField(name = "adPositionCurrentShowCountMap") public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap;
    }

    /**
     * Today's show count per ad source name, with its creation time.
     */
    public static class SourceShowStats {
        @JSONField(name = "creationTime") public long creationTime;
        @JSONField(name = "todaySourcesShowCountMap") public ConcurrentHashMap<String, Integer> todaySourcesShowCountMap;
    }

    /**
     * Store id for per-position configs; each entry's key is the position id itself.
     */
    private static final String positionCacheId = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Store id shared by every key below except the string-map store.
     */
    private static final String mainCacheId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sourceConfigsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String timestampKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String stringMapCacheId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sourceIdConfigsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String highEcpmConfigKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String positionShowStatsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String typeShowStatsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sourceShowStatsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String sharedStoreId = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * In-memory only and never written to a store, so a block lasts until the process ends.
     */
    private static final Set<String> blockedPositionIds = new HashSet<>();
    /**
     * Fallback consulted by getPositionConfig only when the position store has no usable entry;
     * filled only through cachePositionConfig.
     */
    private static final Map<String, PositionConfigBean> memoryPositionConfigs = new HashMap<>();

    /**
     * Returns null straight from inside the try when the key is missing, so a miss is neither
     * reported nor marked. A parse failure is reported with the position id and raw text and also
     * yields null; only a parsed config gets setConfigFromCache(true).
     */
    public static PositionConfigBean loadPositionConfig(String positionId) {
        String cachedValue = null;
        PositionConfigBean config = null;
        try {
            cachedValue = MmkvProvider.openMmkv(positionCacheId).decodeString(positionId, null);
            if (cachedValue == null) {
                return null;
            }
            config = JSON.parseObject(cachedValue, PositionConfigBean.class);
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.key = positionId;
            record.rawValue = cachedValue;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        if (config != null) {
            config.setConfigFromCache(true);
        }
        return config;
    }

    public static boolean hasAdConfig() {
        return ReportCache.hasCache();
    }

    /**
     * Writes synchronously on the calling thread and logs the JSON first; any serialization or
     * storage error is dropped silently.
     */
    public static void savePositionConfig(String positionId, PositionConfigBean config) {
        try {
            MMKV store = MmkvProvider.openMmkv(positionCacheId);
            String jsonStr = JSON.toJSONString(config);
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonStr);
            store.encode(positionId, jsonStr);
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty or null input is ignored so a blank payload cannot overwrite the stored list. The
     * decrypted text is stored, so loadAdSourceIdConfigs parses plain JSON without decrypting
     * again.
     */
    public static void saveAdSourceIds(String encryptedJson) {
        if (TextUtils.isEmpty(encryptedJson)) return;
        try {
            MMKV store = MmkvProvider.openMmkv(mainCacheId);
            String decryptedJson = ConfigDecoder.decrypt(encryptedJson);
            store.encode(sourceIdConfigsKey, decryptedJson);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a map keyed by each config's platform in upper case, for example platform "abc"
     * becomes key "ABC". Entries with a null platform are skipped, a later entry with the same
     * upper-cased platform replaces an earlier one, and on any exception the map holds whatever
     * was added before it, possibly nothing.
     */
    public static Map<String, AdSourceIDConfig> loadAdSourceIdConfigs() {
        Map<String, AdSourceIDConfig> map = new HashMap<>();
        try {
            MMKV store = MmkvProvider.openMmkv(mainCacheId);
            String json = store.decodeString(sourceIdConfigsKey);
            List<AdSourceIDConfig> list = JSON.parseArray(json, AdSourceIDConfig.class);
            if (list != null) {
                for (AdSourceIDConfig config : list) {
                    String platform = config.platform;
                    if (platform != null) {
                        map.put(platform.toUpperCase(), config);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static void savePositionShowStats(PositionShowStats stats) {
        // The lambda captures the stats object itself, not a snapshot, so the JSON reflects its
        // state whenever the lambda runs; errors are dropped.
        TaskExecutor2.execute(() -> {
            try {
                MmkvProvider.openMmkv(mainCacheId).encode(positionShowStatsKey, JSON.toJSONString(stats));
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Never returns null, and the returned map is never null either, so callers can update counts
     * directly. A fresh object, stamped with the current time, is built when the stored text is
     * empty, unparsable or parses to null.
     */
    @NonNull
    public static PositionShowStats loadPositionShowStats() {
        PositionShowStats stats = null;
        String json = null;
        try {
            json = MmkvProvider.openMmkv(mainCacheId).decodeString(positionShowStatsKey);
            if (!TextUtils.isEmpty(json)) {
                stats = JSON.parseObject(json, PositionShowStats.class);
            }
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        if (stats == null) {
            stats = new PositionShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        // Stored JSON lacking the map key parses to an object with a null map, so this guards that
        // case separately from a missing object.
        if (stats.adPositionCurrentShowCountMap == null) {
            stats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return stats;
    }

    public static void saveSourceShowStats(SourceShowStats stats) {
        TaskExecutor2.execute(() -> {
            try {
                MmkvProvider.openMmkv(mainCacheId).encode(sourceShowStatsKey, JSON.toJSONString(stats));
            } catch (Exception ignored) {
            }
        });
    }

    public static void saveTypeShowStats(TypeShowStats stats) {
        TaskExecutor2.execute(() -> {
            try {
                MmkvProvider.openMmkv(mainCacheId).encode(typeShowStatsKey, JSON.toJSONString(stats));
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Unlike loadPositionShowStats, the text goes to the parser without an empty check; whatever
     * yields no object still ends in a fresh, time-stamped one with a non-null map.
     */
    public static SourceShowStats loadSourceShowStats() {
        SourceShowStats stats = null;
        String json = null;
        try {
            json = MmkvProvider.openMmkv(mainCacheId).decodeString(sourceShowStatsKey);
            stats = JSON.parseObject(json, SourceShowStats.class);
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        if (stats == null) {
            stats = new SourceShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        if (stats.todaySourcesShowCountMap == null) {
            stats.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        return stats;
    }

    /**
     * Returns null when nothing is stored or parsing fails, so callers must handle null; the
     * failure is reported with the raw text.
     */
    public static HighEcpmPositionConfigBean loadHighEcpmPositionConfig() {
        String json = null;
        HighEcpmPositionConfigBean config = null;
        try {
            json = MmkvProvider.openMmkv(mainCacheId).decodeString(highEcpmConfigKey, null);
            config = JSON.parseObject(json, HighEcpmPositionConfigBean.class);
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        return config;
    }

    public static void saveHighEcpmPositionConfig(HighEcpmPositionConfigBean config) {
        try {
            MMKV store = MmkvProvider.openMmkv(mainCacheId);
            String json = JSON.toJSONString(config);
            store.encode(highEcpmConfigKey, json);
        } catch (Exception ignored) {
        }
    }

    /**
     * A config that is null or has no position ad types is not saved, which keeps the previous
     * stored config and its timestamp. On success the JSON and the current time are written
     * together, and getLastUpdateTime reads that time.
     */
    public static void saveSourceConfigs(AdConfig4 config) {
        if (config == null || config.positionAdTypes == null || config.positionAdTypes.isEmpty()) return;
        try {
            MMKV store = MmkvProvider.openMmkv(mainCacheId);
            String json = JSON.toJSONString(config);
            store.encode(sourceConfigsKey, json);
            store.encode(timestampKey, System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null on a miss or a parse failure, and only the failure is reported.
     */
    public static AdConfig4 loadSourceConfigs() {
        String json = null;
        AdConfig4 config = null;
        try {
            json = MmkvProvider.openMmkv(mainCacheId).decodeString(sourceConfigsKey, null);
            config = JSON.parseObject(json, AdConfig4.class);
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        return config;
    }

    /**
     * Stored data wins over the in-memory map; the memory entry is returned only when
     * loadPositionConfig yields null, including after a parse error.
     */
    public static PositionConfigBean getPositionConfig(String positionId) {
        PositionConfigBean config = loadPositionConfig(positionId);
        if (config != null) return config;

        return memoryPositionConfigs.get(positionId);
    }

    /**
     * The callback goes to ThreadHelper.postToMainThread in the finally block, so it is handed on
     * whether the encode succeeded or threw.
     */
    public static void savePositionConfigAsync(String positionId, PositionConfigBean config, Runnable callback) {
        ThreadHelper.cancel(() -> {
            try {
                MmkvProvider.openMmkv(positionCacheId).encode(positionId, JSON.toJSONString(config));
            } catch (Exception ignored) {
            } finally {
                ThreadHelper.postToMainThread(callback);
            }
        });
    }

    public static void addBlockedPosition(String positionId) {
        blockedPositionIds.add(positionId);
    }

    public static boolean isPositionBlocked(String positionId) {
        return blockedPositionIds.contains(positionId);
    }

    public static void saveAdConfig(ReportData config) {
        ReportCache.setCache(config);
    }

    public static ReportData getAdConfig() {
        return ReportCache.getCache();
    }

    public static void addConfigListener(ReportData.Section listener) {
        ReportCache.addItem(listener);
    }

    public static void updateAdConfig(ReportData.Section data) {
        ReportCache.updateItem(data);
    }

    /**
     * Uses the same string as both store id and key. Returns null on a miss or failure, unlike the
     * stats loaders.
     */
    public static Map<String, String> loadStringMap() {
        HashMap<String, String> map = null;
        String json = null;
        try {
            json = MmkvProvider.openMmkv(stringMapCacheId).decodeString(stringMapCacheId, null);
            map = JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {});
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        return map;
    }

    public static void saveStringMap(Map<String, String> map) {
        try {
            MmkvProvider.openMmkv(stringMapCacheId).encode(stringMapCacheId, JSON.toJSONString(map));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sits outside any try, so a storage error reaches the caller; MMKV's decodeLong gives 0 when
     * saveSourceConfigs has never stored a time.
     */
    public static long getLastUpdateTime() {
        return MmkvProvider.openMmkv(mainCacheId).decodeLong(timestampKey);
    }

    /**
     * Always returns an object whose three maps are all non-null, each checked on its own so a
     * partially stored object is completed rather than replaced.
     */
    public static TypeShowStats loadTypeShowStats() {
        TypeShowStats stats = null;
        String json = null;
        try {
            json = MmkvProvider.openMmkv(mainCacheId).decodeString(typeShowStatsKey);
            stats = JSON.parseObject(json, TypeShowStats.class);
        } catch (Exception e) {
            ErrorRecord record = new ErrorRecord();
            record.rawValue = json;
            record.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(record);
        }
        if (stats == null) {
            stats = new TypeShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.todayTypeShowCountMap = new ConcurrentHashMap<>();
            stats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            stats.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (stats.todayTypeShowCountMap == null) {
            stats.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (stats.totalTypeShowCountMap == null) {
            stats.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (stats.todayTypeShowCountMapExcludeBingomobi == null) {
            stats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        return stats;
    }

    /**
     * Yields the strategy id only when the cached config has no limit strategy set; a config with
     * one, or no cached config, gives null. The in-memory map is not consulted here.
     */
    public static String getStrategyId(String positionId) {
        PositionConfigBean config = loadPositionConfig(positionId);
        if (config == null) return null;
        if (TextUtils.isEmpty(config.getLimitStg())) {
            return config.getStgId();
        }
        return null;
    }

    /**
     * Puts the config into memory only; nothing is persisted and it is read only as the fallback
     * in getPositionConfig.
     */
    public static void cachePositionConfig(String positionId, PositionConfigBean config) {
        memoryPositionConfigs.put(positionId, config);
    }

}
