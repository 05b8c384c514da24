/*
 * Carries one ad position's config as a fastjson bean: position-wide fields plus two lists of
 * PositionConfigItem, the plain list in adConfig and the bidding list in bidConfigs, with each
 * item repeating many of the position's fields. Nothing here calls the server or orders the items;
 * the only logic lives in derived getters. isBidStrategy and isAutoStrategy test a type int for a
 * positive value, isEmpty checks both lists, and each item derives a price and a show-count key.
 * Derived getters marked serialize = false are skipped when the bean is written to JSON.
 */
package com.talratra.guang.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The config of one ad position as the server answers it: the ad items to load (waterfall and
 * bidding), the strategy and crowd it belongs to, and the position's limits.
 */
public class PositionConfigBean {

    /**
     * Starts null, unlike bidConfigs, so code reading it must allow for a missing list; isEmpty
     * does so, treating null like an empty list.
     */
    private ArrayList<PositionConfigItem> adConfig;
    /**
     * Starts as an empty list, so a fresh bean has a non-null bidConfigs; setBidConfigs(null) can
     * still make it null, which isEmpty also allows for.
     */
    private ArrayList<PositionConfigItem> bidConfigs = new ArrayList<>();
    private int adPositionType;
    private String adPositionTypeName;
    private String adPosName;
    private String audienceId;
    /**
     * The boolean flags here are primitives, so any flag absent from the input reads false, and
     * absent can't be told apart from false.
     */
    private boolean cacheEmptyAutoPush;
    private boolean cacheNotEmptyAutoBidding;
    private String cpAdPosId;
    private String crowdId;
    private boolean enableCache;
    private boolean enableCacheHighEcpmAdPool;
    /**
     * Primitive ints likewise read 0 when absent; this class gives intervalTime no unit.
     */
    private int intervalTime;
    private ArrayList<String> limitAdId;
    private ArrayList<String> limitPlatform;
    private String limitStg;
    private String moduleId;
    private String moduleName;
    /**
     * muted is an int, not a boolean, so it is not limited to two states.
     */
    private int muted;
    private String stgId;
    private String stgName;
    private boolean usePreStg;
    private String vAdPosId;
    private String vadPosName;
    private boolean algStrategy;
    /**
     * Keys are strings and values are boxed Doubles; the map starts null and is returned as
     * stored, not copied.
     */
    private HashMap<String, Double> predictEcpmMap;
    private String predictId;
    private int fillAdTargetNum;
    /**
     * bidEcpmLimit is a double starting at 0.0, kept apart from ecpmLimit, which is an int with
     * its own default.
     */
    private double bidEcpmLimit;
    /**
     * autoStrategyType and bidStrategyType feed isAutoStrategy and isBidStrategy: any positive
     * value turns the strategy on, and 0, the value when absent, leaves it off.
     */
    private int autoStrategyType;
    private String autoStrategyId;
    private String ip;
    private int bidStrategyType;
    private String adPoolId;
    private String adPoolName;
    /**
     * Defaults to Integer.MAX_VALUE rather than 0, so a config lacking this field reads as the
     * largest int, 2147483647. A price such as 80.5 stays below it, whereas a default of 0 would
     * put every positive price above it.
     */
    private int ecpmLimit = Integer.MAX_VALUE;
    private int showLimit;
    private String useLocalStgReason;
    /**
     * configFromCache and localCacheConfig start false and change only through their setters in
     * this class; having ordinary accessors, they are also written out when the bean is
     * serialized.
     */
    private boolean configFromCache;
    private boolean localCacheConfig;

    /**
     * Returns the stored list itself, so a caller that edits it edits this bean.
     */
    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    /**
     * fastjson fills private fields through setters like this one, so each stored property needs
     * both accessors: dropping a setter stops that key from being read, and dropping a getter
     * leaves it out of written JSON.
     */
    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Also returns the live list; on a fresh bean it is the empty default.
     */
    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public String getAudienceId() {
        return audienceId;
    }

    public void setAudienceId(String audienceId) {
        this.audienceId = audienceId;
    }

    public boolean isCacheEmptyAutoPush() {
        return cacheEmptyAutoPush;
    }

    public void setCacheEmptyAutoPush(boolean cacheEmptyAutoPush) {
        this.cacheEmptyAutoPush = cacheEmptyAutoPush;
    }

    public boolean isCacheNotEmptyAutoBidding() {
        return cacheNotEmptyAutoBidding;
    }

    public void setCacheNotEmptyAutoBidding(boolean cacheNotEmptyAutoBidding) {
        this.cacheNotEmptyAutoBidding = cacheNotEmptyAutoBidding;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isEnableCacheHighEcpmAdPool() {
        return enableCacheHighEcpmAdPool;
    }

    public void setEnableCacheHighEcpmAdPool(boolean enableCacheHighEcpmAdPool) {
        this.enableCacheHighEcpmAdPool = enableCacheHighEcpmAdPool;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public ArrayList<String> getLimitAdId() {
        return limitAdId;
    }

    public void setLimitAdId(ArrayList<String> limitAdId) {
        this.limitAdId = limitAdId;
    }

    public ArrayList<String> getLimitPlatform() {
        return limitPlatform;
    }

    public void setLimitPlatform(ArrayList<String> limitPlatform) {
        this.limitPlatform = limitPlatform;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public boolean isUsePreStg() {
        return usePreStg;
    }

    public void setUsePreStg(boolean usePreStg) {
        this.usePreStg = usePreStg;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public HashMap<String, Double> getPredictEcpmMap() {
        return predictEcpmMap;
    }

    public void setPredictEcpmMap(HashMap<String, Double> predictEcpmMap) {
        this.predictEcpmMap = predictEcpmMap;
    }

    public String getPredictId() {
        return predictId;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    public double getBidEcpmLimit() {
        return bidEcpmLimit;
    }

    public void setBidEcpmLimit(double bidEcpmLimit) {
        this.bidEcpmLimit = bidEcpmLimit;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getBidStrategyType() {
        return bidStrategyType;
    }

    public void setBidStrategyType(int bidStrategyType) {
        this.bidStrategyType = bidStrategyType;
    }

    public String getAdPoolId() {
        return adPoolId;
    }

    public void setAdPoolId(String adPoolId) {
        this.adPoolId = adPoolId;
    }

    public String getAdPoolName() {
        return adPoolName;
    }

    public void setAdPoolName(String adPoolName) {
        this.adPoolName = adPoolName;
    }

    /**
     * Returns Integer.MAX_VALUE until set, never 0 by default.
     */
    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    /** a bidding strategy decides the order from the prices the networks bid */
    public boolean isBidStrategy() {
        // Any positive bidStrategyType counts: 2 gives true, while 0, the value when absent, and
        // any negative value give false. This getter has no serialize = false, so fastjson writes
        // it out as a bidStrategy property.
        return bidStrategyType > 0;
    }

    /** an automatic strategy reorders the items on the client */
    public boolean isAutoStrategy() {
        // The same test on autoStrategyType: 1 gives true, and 0 or below gives false. It too is
        // written out, as autoStrategy, when serializing.
        return autoStrategyType > 0;
    }

    /** no item to load */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        // True only when both lists are null or empty. adConfig null with one bidding item gives
        // false, adConfig with two items and bidConfigs null gives false, and both null or both
        // empty give true. serialize = false keeps it out of written JSON.
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    /**
     * One ad item of a position: a network's ad unit, its type and price.
     */
    public static class PositionConfigItem {

        private String adId;
        private String adName;
        private String adPlatform;
        private int adStyle;
        private int adType;
        private String adTypeName;
        private int openShare;
        private int priorityS;
        private int property;
        private double revealEcpm;
        private int shakeStatus;
        /**
         * A boxed Double, so a missing value stays null and getEcpmPrice can fall back to
         * revealEcpm, a primitive that reads 0.0 when absent.
         */
        private Double thirdEcpm;
        private boolean useIcon;
        private long weightL;
        /**
         * From here on the fields repeat the owning position's; nothing in this class copies them
         * down from PositionConfigBean, so an item holds only what was deserialized or set on it.
         */
        private String vAdPosId;
        private String vadPosName;
        private String adProductID;
        private String adPositionID;
        private String stgId;
        private String stgName;
        private String crowdId;
        private String moduleId;
        private String moduleName;
        private String cpAdPosId;
        private String adPosName;
        private int adPositionType;
        private String adPositionTypeName;
        /**
         * maxShowCount reads 0 when absent.
         */
        private int maxShowCount;
        /**
         * Defaults to Integer.MAX_VALUE on each item, independent of the position's ecpmLimit;
         * setting one does not change the other.
         */
        private int ecpmLimit = Integer.MAX_VALUE;
        private int muted;
        private String ip;
        private String autoStrategyId;
        private int autoStrategyType;
        private int bidStrategyType;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public void setAdTypeName(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public int getOpenShare() {
            return openShare;
        }

        public void setOpenShare(int openShare) {
            this.openShare = openShare;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public double getRevealEcpm() {
            return revealEcpm;
        }

        public void setRevealEcpm(double revealEcpm) {
            this.revealEcpm = revealEcpm;
        }

        public int getShakeStatus() {
            return shakeStatus;
        }

        public void setShakeStatus(int shakeStatus) {
            this.shakeStatus = shakeStatus;
        }

        /**
         * May return null; getEcpmPrice is the null-free way to read a price.
         */
        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        /**
         * Accepts null, which makes getEcpmPrice fall back to revealEcpm.
         */
        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public boolean isUseIcon() {
            return useIcon;
        }

        public void setUseIcon(boolean useIcon) {
            this.useIcon = useIcon;
        }

        public long getWeightL() {
            return weightL;
        }

        public void setWeightL(long weightL) {
            this.weightL = weightL;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public void setVAdPosId(String vAdPosId) {
            this.vAdPosId = vAdPosId;
        }

        public String getVadPosName() {
            return vadPosName;
        }

        public void setVadPosName(String vadPosName) {
            this.vadPosName = vadPosName;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgName() {
            return stgName;
        }

        public void setStgName(String stgName) {
            this.stgName = stgName;
        }

        public String getCrowdId() {
            return crowdId;
        }

        public void setCrowdId(String crowdId) {
            this.crowdId = crowdId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public void setCpAdPosId(String cpAdPosId) {
            this.cpAdPosId = cpAdPosId;
        }

        public String getAdPosName() {
            return adPosName;
        }

        public void setAdPosName(String adPosName) {
            this.adPosName = adPosName;
        }

        public int getAdPositionType() {
            return adPositionType;
        }

        public void setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public void setAdPositionTypeName(String adPositionTypeName) {
            this.adPositionTypeName = adPositionTypeName;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public int getEcpmLimit() {
            return ecpmLimit;
        }

        public void setEcpmLimit(int ecpmLimit) {
            this.ecpmLimit = ecpmLimit;
        }

        public int getMuted() {
            return muted;
        }

        public void setMuted(int muted) {
            this.muted = muted;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public void setAutoStrategyId(String autoStrategyId) {
            this.autoStrategyId = autoStrategyId;
        }

        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public void setAutoStrategyType(int autoStrategyType) {
            this.autoStrategyType = autoStrategyType;
        }

        public int getBidStrategyType() {
            return bidStrategyType;
        }

        public void setBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
        }

        /** the price the item is expected to bring */
        @JSONField(serialize = false)
        public Double getEcpmPrice() {
            // A present thirdEcpm wins even when it is 0.0, and only null falls back. With
            // thirdEcpm null and revealEcpm 12.5 the result is 12.5; with thirdEcpm 0.0 it is 0.0.
            // It never returns null, because revealEcpm is a primitive.
            return thirdEcpm != null ? thirdEcpm : Double.valueOf(revealEcpm);
        }

        /** the key under which the item's shows are counted */
        @JSONField(serialize = false)
        public String getRecordShowCountKey() {
            // Joins platform and id with an underscore, so platform "pa" and id "101" give
            // "pa_101". String concatenation writes a null field as the text null, so two items
            // missing the same field can share a key.
            return adPlatform + "_" + adId;
        }
    }
}
