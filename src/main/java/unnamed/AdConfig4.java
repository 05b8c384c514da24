/*
 * A plain data holder for the global ad config, made entirely of public fields so that a JSON
 * mapper can fill it and write it back. Nested static classes group the rules per position type,
 * the request-frequency and recycle rules, the risk threshold, the base and high pool lists, the
 * timeouts per network and the parallel-load counts. Unset primitive fields stay 0 or false. Boxed
 * ones (Integer, Double) stay null, which tells a missing value apart from zero.
 */
package unnamed;

import java.util.List;

/**
 * The SDK's global ad config, as the server sends it (converted by AdConfigConverter) and as
 * AdConfigCache keeps it (JSON): show rates, network ids, request-frequency and cache rules,
 * the base and high-eCPM pools, timeouts per position type and network, and parallel loads.
 */
public class AdConfig4 {

    public String appSourceConfig;
    public String userMustang;
    public String projectId;
    public String wiPrice;
    public String faPrice;
    public int uploadRate;
    public String uploadMissPositionList;
    public List<String> closePositionList;
    public List<String> filterEventList;
    public long bidCacheTime;
    public int bidCacheLimit;
    public String ip;
    public String ksMediaId;
    public int waterfallDropNum;

    /** rules per position type */
    public List<AdSourceInfo> positionAdTypes;
    /** timeouts per position type and network */
    public List<AdGroup> groups;
    public AdReqFreqConfig reqFreqConfig;
    public List<PoolConfig> basePoolConfigs;
    public List<PoolConfig> highPoolConfigs;
    public RiskShow riskShow;
    /** parallel loads per network */
    public AdConfigItem item;

    public List<String> whiteList;
    /**
     * Boxed, so null means the server sent no value, as opposed to an explicit 0.
     */
    public Integer defaultShowRate;
    public String strategyCode;
    public String strategyTag;
    public String strategyGroup;
    public int retryLimit;
    public int preloadCount;
    public List<String> configList;
    public int enableFlag;
    public boolean autoFill;
    public int adMode;
    public boolean s2sEnabled;
    public boolean jsonBidding;
    public boolean extendedBidding;
    public boolean priceReplaceDisabled;
    public boolean primeRit;

    /** the rules of one position type */
    public static class AdSourceInfo {
        public int adType;
        public long expireTime;
        public long overTime;
        public int priority;
        public int delay;
        public int predictEcpm;

        /**
         * Returns a new instance with every field 0.
         */
        public static AdSourceInfo create() {
            return new AdSourceInfo();
        }
    }

    public static class AdReqFreqConfig {
        public double fillSkipRate;
        public List<String> fillAudienceList;
        public long freqTime;
        public int freqAdIdCeil;
        public double shareEcpm;
        public int shareStatus;
        public int mergeStatus;
        public int firstUnshowRecycleStatus;
        /** the minimum price to keep an unshown ad, per source */
        public List<HighPriceRecycleField> rules;
        public int expiryMinutes;
        public int highPriceBackendNotify;
        public int highPriceUnshowRecycleStatus;
        public int bidCacheStatus;
        public List<String> unusedSharePoolPositionList;
        public int clientBid;

        public int type;
        public int limit;
        public int window;
        public List<String> mode;
        public List<String> sourceList;
        public boolean reqFreqFlag;
        public boolean reqFreqEnabled;
        public boolean requestEnabled;
        /**
         * Boxed like defaultShowRate, so an absent rate stays null instead of 0.0.
         */
        public Double rate;
        public boolean riskShowEnabled;
        public int cacheSwitch;
    }

    public static class HighPriceRecycleField {
        public int sourceId;
        public double minPrice;
    }

    public static class RiskShow {
        public double threshold;
    }

    /** the timeouts of one position type */
    public static class AdGroup {
        public String key;
        public List<AdEntry> entries;
    }

    /** one network's timeout in a position type */
    public static class AdEntry {
        public String key;
        public boolean strict;
        /**
         * Null when no timeout was sent for this network, as opposed to a timeout of 0.
         */
        public Integer timeoutSeconds;
    }

    public static class PoolConfig {
        public int positionType;
        public String poolId;
        /**
         * The position ids that belong to the pool named by poolId.
         */
        public List<String> positionIds;
    }

    public static class AdConfigItem {
        /**
         * The five priorities are independent ints. Each stays 0 when the server leaves it out.
         */
        public int primaryPriority;
        public int secondaryPriority;
        public int tertiaryPriority;
        public int quaternaryPriority;
        public int fallbackPriority;
    }
}
