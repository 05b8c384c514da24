package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdStatsCache {
    private AdConfigCache.PositionShowStats dailyCounts;
    private AdConfigCache.TypeShowStats intCounts;
    private AdConfigCache.SourceShowStats stringCounts;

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
        if (this.dailyCounts == null) {
            this.dailyCounts = AdConfigCache.loadPositionShowStats();
        }
        long j = this.dailyCounts.creationTime;
        // Reset the daily counters once the stored day has passed.
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), j)) {
            this.dailyCounts.creationTime = System.currentTimeMillis();
            this.dailyCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        AdConfigCache.PositionShowStats positionShowStats = this.dailyCounts;
        if (positionShowStats.adPositionCurrentShowCountMap == null) {
            positionShowStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return this.dailyCounts.adPositionCurrentShowCountMap;
    }

    private AdConfigCache.TypeShowStats getIntCounts() {
        if (this.intCounts == null) {
            this.intCounts = AdConfigCache.loadTypeShowStats();
        }
        long j = this.intCounts.creationTime;
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), j)) {
            this.intCounts.creationTime = System.currentTimeMillis();
            this.intCounts.todayTypeShowCountMap = new ConcurrentHashMap<>();
            this.intCounts.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return this.intCounts;
    }

    private AdConfigCache.SourceShowStats getStringCounts() {
        if (this.stringCounts == null) {
            this.stringCounts = AdConfigCache.loadSourceShowStats();
        }
        long j = this.stringCounts.creationTime;
        if (!DeviceInfo3.isSameDay(System.currentTimeMillis(), j)) {
            this.stringCounts.creationTime = System.currentTimeMillis();
            this.stringCounts.todaySourcesShowCountMap = new ConcurrentHashMap<>();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return this.stringCounts;
    }

    public void recordEvent(String str) {
        if (str != null) {
            ConcurrentHashMap<String, Integer> positionCounts = getDailyCounts();
            Integer num = null;
            if (!positionCounts.isEmpty() && positionCounts.containsKey(str) && (num = positionCounts.get(str)) == null) {
                num = null;
            }
            int i = 1;
            if (num != null) {
                i = Integer.valueOf(1 + num.intValue()).intValue();
            }
            positionCounts.put(str, Integer.valueOf(i));
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), str + StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
            AdConfigCache.savePositionShowStats(this.dailyCounts);
        }
    }

    public void recordImpression(AdLoader adLoader) {
        int todayCount;
        int adType = adLoader.getAdType();
        AdConfigCache.TypeShowStats typeStats = getIntCounts();
        ConcurrentHashMap<Integer, Integer> todayMap = typeStats.todayTypeShowCountMap;
        ConcurrentHashMap<Integer, Integer> filteredMap = typeStats.todayTypeShowCountMapExcludeBingomobi;
        Integer num = null;
        if (!todayMap.isEmpty() && todayMap.containsKey(Integer.valueOf(adType)) && (num = todayMap.get(Integer.valueOf(adType))) == null) {
            num = null;
        }
        int sourcesTotalCount = 1;
        if (num != null) {
            todayCount = Integer.valueOf(num.intValue() + 1).intValue();
        } else {
            todayCount = 1;
        }
        todayMap.put(Integer.valueOf(adType), Integer.valueOf(todayCount));
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adLoader.getPlugin().getName())) {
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
        ConcurrentHashMap<Integer, Integer> totalMap = typeStats.totalTypeShowCountMap;
        Integer totalNum = null;
        if (!totalMap.isEmpty() && totalMap.containsKey(Integer.valueOf(adType)) && (totalNum = totalMap.get(Integer.valueOf(adType))) == null) {
            totalNum = null;
        }
        int intValue = totalNum != null ? 1 + totalNum.intValue() : 1;
        totalMap.put(Integer.valueOf(adType), Integer.valueOf(intValue));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + todayCount);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + intValue);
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

    public int getStringCount(String str) {
        Integer num;
        ConcurrentHashMap<String, Integer> concurrentHashMap = getStringCounts().todaySourcesShowCountMap;
        if (concurrentHashMap.isEmpty() || !concurrentHashMap.containsKey(str) || (num = concurrentHashMap.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    public int getDailyCount(String str) {
        Integer num;
        ConcurrentHashMap<String, Integer> positionCounts = getDailyCounts();
        if (positionCounts.isEmpty() || !positionCounts.containsKey(str) || (num = positionCounts.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    public int getAdTypeCount(int i) {
        Integer num;
        ConcurrentHashMap<Integer, Integer> concurrentHashMap = getIntCounts().todayTypeShowCountMap;
        if (concurrentHashMap.isEmpty() || !concurrentHashMap.containsKey(Integer.valueOf(i)) || (num = concurrentHashMap.get(Integer.valueOf(i))) == null) {
            return 0;
        }
        return num.intValue();
    }

    public int getFilteredAdTypeCount(int i) {
        Integer num;
        ConcurrentHashMap<Integer, Integer> concurrentHashMap = getIntCounts().todayTypeShowCountMapExcludeBingomobi;
        if (concurrentHashMap.isEmpty() || !concurrentHashMap.containsKey(Integer.valueOf(i)) || (num = concurrentHashMap.get(Integer.valueOf(i))) == null) {
            return 0;
        }
        return num.intValue();
    }

    public int getAdTypeTotalCount(int i) {
        Integer num;
        ConcurrentHashMap<Integer, Integer> concurrentHashMap = getIntCounts().totalTypeShowCountMap;
        if (concurrentHashMap.isEmpty() || !concurrentHashMap.containsKey(Integer.valueOf(i)) || (num = concurrentHashMap.get(Integer.valueOf(i))) == null) {
            return 0;
        }
        return num.intValue();
    }

    public int getDefaultCount() {
        return getStringCount(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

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
