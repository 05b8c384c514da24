/*
 * Keeps daily show counters for ad positions, ad types and ad sources, plus an all-time count per
 * ad type, in one process-wide instance. Each of the three private accessors loads its stats
 * object from AdConfigCache on first use. If the stored creationTime is not on the same day as
 * now, it stamps the current time and swaps the daily maps for empty ones, so counts restart on
 * the first access of a new day. recordEvent and recordImpression increment counters through these
 * accessors and write the whole stats object back with the AdConfigCache save methods. The getters
 * return 0 for keys that are absent.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdStatsCache {
    /**
     * Position show counts keyed by string; null until the first getDailyCounts call loads it,
     * then shared by recordEvent, getDailyCount and dump.
     */
    private AdConfigCache.PositionShowStats dailyCounts;
    /**
     * Daily, filtered daily and all-time counts per ad type; loaded on first use by getIntCounts.
     */
    private AdConfigCache.TypeShowStats typeShowStats;
    /**
     * Daily counts per source name, plus an aggregate entry kept in the same map; loaded on first
     * use by getStringCounts.
     */
    private AdConfigCache.SourceShowStats sourceShowStats;

    /**
     * Lazy-holder singleton: the JVM initializes INSTANCE once, when get is first called, with no
     * explicit locking.
     */
    public static class Holder {
        private static final AdStatsCache INSTANCE = new AdStatsCache();

        private Holder() {
        }

        public static AdStatsCache get() {
            return INSTANCE;
        }
    }

    private AdStatsCache() {
        this.dailyCounts = null;
    }

    public static AdStatsCache getInstance() {
        return Holder.get();
    }

    @NonNull
    private ConcurrentHashMap<String, Integer> getDailyCounts() {
        // The first call reads the persisted stats; later calls reuse the object in memory, so the
        // load happens once per process.
        if (this.dailyCounts == null) {
            this.dailyCounts = AdConfigCache.loadPositionShowStats();
        }
        long creationTime = this.dailyCounts.creationTime;
        // Reset the daily counters once the stored day has passed.
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime)) {
            // The new timestamp marks today, so later calls on the same day keep the fresh map
            // instead of clearing it again; this reset reaches storage only when recordEvent next
            // saves.
            this.dailyCounts.creationTime = System.currentTimeMillis();
            this.dailyCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        AdConfigCache.PositionShowStats positionShowStats = this.dailyCounts;
        // Covers a loaded object whose map was never set, so callers always get a non-null map.
        if (positionShowStats.adPositionCurrentShowCountMap == null) {
            positionShowStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return this.dailyCounts.adPositionCurrentShowCountMap;
    }

    /**
     * Same day rollover as getDailyCounts, but only the two daily type maps are replaced;
     * totalTypeShowCountMap survives the rollover and keeps an all-time count.
     */
    private AdConfigCache.TypeShowStats getIntCounts() {
        if (this.typeShowStats == null) {
            this.typeShowStats = AdConfigCache.loadTypeShowStats();
        }
        long creationTime = this.typeShowStats.creationTime;
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime)) {
            this.typeShowStats.creationTime = System.currentTimeMillis();
            this.typeShowStats.todayTypeShowCountMap = new ConcurrentHashMap<>();
            this.typeShowStats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return this.typeShowStats;
    }

    /**
     * Day rollover for the source counts; the aggregate entry lives in the same map and is cleared
     * with it.
     */
    private AdConfigCache.SourceShowStats getStringCounts() {
        if (this.sourceShowStats == null) {
            this.sourceShowStats = AdConfigCache.loadSourceShowStats();
        }
        long creationTime = this.sourceShowStats.creationTime;
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime)) {
            this.sourceShowStats.creationTime = System.currentTimeMillis();
            this.sourceShowStats.todaySourcesShowCountMap = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return this.sourceShowStats;
    }

    /**
     * Counts one show for a position key and saves the whole position stats object every time; a
     * null key does nothing.
     */
    public void recordEvent(String key) {
        if (key != null) {
            ConcurrentHashMap<String, Integer> positionCounts = getDailyCounts();
            Integer currentCount = null;
            // The assignment inside the condition is what reads the stored value; the body changes
            // nothing. An absent key leaves currentCount null.
            if (!positionCounts.isEmpty() && positionCounts.containsKey(key) && (currentCount = positionCounts.get(key)) == null) {
                currentCount = null;
            }
            // Example: a stored 2 becomes 3; an absent key becomes 1.
            int newCount = 1;
            if (currentCount != null) {
                newCount = Integer.valueOf(1 + currentCount.intValue()).intValue();
            }
            positionCounts.put(key, Integer.valueOf(newCount));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), key + StringDecoder.decode(new byte[]{}, new byte[]{}) + newCount);
            AdConfigCache.savePositionShowStats(this.dailyCounts);
        }
    }

    /**
     * Adds one impression for the loader's ad type to the type counters and saves them. When the
     * loader has a plugin, it also adds one to that plugin's source count and to the aggregate
     * source entry, then saves those. adLoader must be non-null because it is dereferenced at
     * once.
     */
    public void recordImpression(AdLoader adLoader) {
        int todayCount;
        int adType = adLoader.getAdType();
        AdConfigCache.TypeShowStats typeStats = getIntCounts();
        ConcurrentHashMap<Integer, Integer> todayMap = typeStats.todayTypeShowCountMap;
        ConcurrentHashMap<Integer, Integer> filteredMap = typeStats.todayTypeShowCountMapExcludeBingomobi;
        Integer todayNum = null;
        if (!todayMap.isEmpty() && todayMap.containsKey(Integer.valueOf(adType)) && (todayNum = todayMap.get(Integer.valueOf(adType))) == null) {
            todayNum = null;
        }
        // Starts at 1, so a missing or null aggregate entry restarts the aggregate at one.
        int sourcesTotalCount = 1;
        if (todayNum != null) {
            todayCount = Integer.valueOf(todayNum.intValue() + 1).intValue();
        } else {
            todayCount = 1;
        }
        todayMap.put(Integer.valueOf(adType), Integer.valueOf(todayCount));
        // The filtered map skips impressions whose plugin name equals a fixed decoded name;
        // loaders with no plugin are still counted here.
        if (adLoader.getPlugin() == null || !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adLoader.getPlugin().getName())) {
            Integer filteredNum = null;
            if (!filteredMap.isEmpty() && filteredMap.containsKey(Integer.valueOf(adType)) && (filteredNum = filteredMap.get(Integer.valueOf(adType))) == null) {
                filteredNum = null;
            }
            int filteredCount = 1;
            if (filteredNum != null) {
                filteredCount = Integer.valueOf(filteredNum.intValue() + 1).intValue();
            }
            filteredMap.put(Integer.valueOf(adType), Integer.valueOf(filteredCount));
        }
        // The all-time map uses the same increment as the daily maps, so 7 becomes 8, and
        // getIntCounts never clears it.
        ConcurrentHashMap<Integer, Integer> totalMap = typeStats.totalTypeShowCountMap;
        Integer totalNum = null;
        if (!totalMap.isEmpty() && totalMap.containsKey(Integer.valueOf(adType)) && (totalNum = totalMap.get(Integer.valueOf(adType))) == null) {
            totalNum = null;
        }
        int totalCount = totalNum != null ? 1 + totalNum.intValue() : 1;
        totalMap.put(Integer.valueOf(adType), Integer.valueOf(totalCount));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + todayCount);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + totalCount);
        // Type stats are saved before source counting, so they persist even when no plugin is
        // attached.
        AdConfigCache.saveTypeShowStats(typeStats);
        AbstractPlugin plugin = adLoader.getPlugin();
        if (plugin != null) {
            String name = plugin.getName();
            AdConfigCache.SourceShowStats sourceStats = getStringCounts();
            ConcurrentHashMap<String, Integer> sourceMap = sourceStats.todaySourcesShowCountMap;
            Integer sourceNum = null;
            if (!sourceMap.isEmpty() && sourceMap.containsKey(name) && (sourceNum = sourceMap.get(name)) == null) {
                sourceNum = null;
            }
            int sourceCount = 1;
            if (sourceNum != null) {
                sourceCount = Integer.valueOf(sourceNum.intValue() + 1).intValue();
            }
            // The aggregate entry under a fixed decoded key grows by one for every impression that
            // has a plugin, whatever its name; for example, an aggregate of 4 and a source count
            // of 2 become 5 and 3.
            if (sourceMap.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                Integer totalSourcesNum = sourceMap.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (totalSourcesNum != null) {
                    sourcesTotalCount = Integer.valueOf(totalSourcesNum.intValue() + 1).intValue();
                }
            } else {
                sourcesTotalCount = 1;
            }
            sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.valueOf(sourcesTotalCount));
            sourceMap.put(name, Integer.valueOf(sourceCount));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + sourcesTotalCount);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(name);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(sourceCount);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), sb.toString());
            AdConfigCache.saveSourceShowStats(sourceStats);
        }
    }

    /**
     * Today's count for a source name; 0 when the map is empty, the name is absent or its value is
     * null. Reading also triggers the day rollover.
     */
    public int getStringCount(String sourceName) {
        Integer count;
        ConcurrentHashMap<String, Integer> sourceCounts = getStringCounts().todaySourcesShowCountMap;
        if (sourceCounts.isEmpty() || !sourceCounts.containsKey(sourceName) || (count = sourceCounts.get(sourceName)) == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * Today's count for a position key, with the same zero fallbacks as getStringCount.
     */
    public int getDailyCount(String key) {
        Integer count;
        ConcurrentHashMap<String, Integer> positionCounts = getDailyCounts();
        if (positionCounts.isEmpty() || !positionCounts.containsKey(key) || (count = positionCounts.get(key)) == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * Today's count for an ad type, including impressions from every plugin.
     */
    public int getAdTypeCount(int adType) {
        Integer count;
        ConcurrentHashMap<Integer, Integer> typeCounts = getIntCounts().todayTypeShowCountMap;
        if (typeCounts.isEmpty() || !typeCounts.containsKey(Integer.valueOf(adType)) || (count = typeCounts.get(Integer.valueOf(adType))) == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * Today's count for an ad type, leaving out impressions from the plugin name excluded in
     * recordImpression.
     */
    public int getFilteredAdTypeCount(int adType) {
        Integer count;
        ConcurrentHashMap<Integer, Integer> typeCounts = getIntCounts().todayTypeShowCountMapExcludeBingomobi;
        if (typeCounts.isEmpty() || !typeCounts.containsKey(Integer.valueOf(adType)) || (count = typeCounts.get(Integer.valueOf(adType))) == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * All-time count for an ad type; the day rollover does not reset it.
     */
    public int getAdTypeTotalCount(int adType) {
        Integer count;
        ConcurrentHashMap<Integer, Integer> typeCounts = getIntCounts().totalTypeShowCountMap;
        if (typeCounts.isEmpty() || !typeCounts.containsKey(Integer.valueOf(adType)) || (count = typeCounts.get(Integer.valueOf(adType))) == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * Reads the aggregate source entry, which holds today's impressions across all loaders that
     * had a plugin.
     */
    public int getDefaultCount() {
        return getStringCount(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Lists today's position counts as the key, a decoded separator and the count, each followed
     * by two newlines; entries whose value is null are skipped. The order is the ConcurrentHashMap
     * key-set order, not insertion order.
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        ConcurrentHashMap<String, Integer> positionCounts = getDailyCounts();
        for (String key : ((AbstractMap<String, Integer>) positionCounts).keySet()) {
            Integer count = positionCounts.get(key);
            if (count != null) {
                sb.append(key);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(count);
                sb.append("\n");
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
