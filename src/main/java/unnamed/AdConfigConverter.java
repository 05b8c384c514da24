/*
 * Converts protobuf config responses into the SDK's in-memory config objects. convertGlobalConfig
 * copies a global response onto an AdConfig4 and hands nested lists and messages to private
 * helpers; each helper returns null for null input and otherwise builds a new list in source
 * order. toPositionConfig maps one ad-position response onto a PositionConfigBean and runs
 * convertAdRule over both its configs and bid-configs lists. Many string fields are copied only
 * when non-empty and some numbers only when nonzero, so the target's own defaults survive for
 * unset values. The class keeps no state between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdConfigConverter {
    
    /**
     * Returns null for a null response. Otherwise it fills a new AdConfig4 field by field,
     * delegating nested structures to the converters below, and stores the two price values as
     * their decimal text.
     */
    public static AdConfig4 convertGlobalConfig(GlobalConfigBeanPb.Resp resp) {
        if (resp == null) return null;
        AdConfig4 adConfig = new AdConfig4();
        adConfig.appSourceConfig = resp.getAppSourceConfig();
        adConfig.userMustang = resp.getUserMustang();
        adConfig.projectId = resp.getProjectId();
        adConfig.wiPrice = String.valueOf(resp.getWiPrice());
        adConfig.faPrice = String.valueOf(resp.getFaPrice());
        adConfig.uploadRate = resp.getUploadRate();
        adConfig.uploadMissPositionList = resp.getUploadMissPositionList();
        adConfig.closePositionList = resp.getClosePositionListList();
        adConfig.filterEventList = resp.getFilterEventListList();
        adConfig.bidCacheTime = resp.getBidCacheTime();
        adConfig.positionAdTypes = convertPositionAdTypes(resp.getPositionAdTypeConfigsList());
        adConfig.groups = convertImpressionLimits(resp.getImpressionLimitsList());
        adConfig.reqFreqConfig = convertAdReqFreqConfig(resp.getAdReqFreqConfigDto());
        adConfig.basePoolConfigs = convertPoolConfigs(resp.getBasePoolConfigListList());
        adConfig.highPoolConfigs = convertPoolConfigs(resp.getHighPoolConfigListList());
        adConfig.ip = resp.getIp();
        adConfig.ksMediaId = resp.getKsMediaId();
        adConfig.riskShow = convertRiskShow(resp.getRiskShowEcpm());
        adConfig.waterfallDropNum = resp.getWaterfallDropNum();
        adConfig.item = convertWaterfallParallel(resp.getWaterfallParallelNum());
        adConfig.bidCacheLimit = resp.getBidCacheLimit();
        adConfig.waterfallDropNum = resp.getWaterfallDropNum();
        adConfig.item = convertWaterfallParallel(resp.getWaterfallParallelNum());
        // The whole finished config is serialized to JSON and logged on a background task only
        // when debug mode is on, so the serialization cost is not paid otherwise.
        if (SdkCore.isDebugEnabled()) {
            TaskExecutor2.execute(() -> LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(adConfig)));
        }
        return adConfig;
    }

    /**
     * Builds one AdSourceInfo per entry, starting from the defaults that AdSourceInfo.create()
     * supplies.
     */
    private static List<AdConfig4.AdSourceInfo> convertPositionAdTypes(List<GlobalConfigBeanPb.PositionAdTypeConfig> positionAdTypes) {
        if (positionAdTypes == null) return null;
        List<AdConfig4.AdSourceInfo> list = new ArrayList<>();
        for (GlobalConfigBeanPb.PositionAdTypeConfig s : positionAdTypes) {
            AdConfig4.AdSourceInfo adSourceInfo = AdConfig4.AdSourceInfo.create();
            // A non-numeric adType string is rethrown as an unchecked exception, so a single bad
            // entry aborts the whole convertGlobalConfig call rather than being skipped.
            try {
                adSourceInfo.adType = Integer.parseInt(s.getAdType());
            } catch (NumberFormatException e) {
                throw new RuntimeException(e);
            }
            // Expire and over times replace the defaults only when positive; zero or a negative
            // value keeps whatever create() set.
            if (s.getExpireTime() > 0) {
                adSourceInfo.expireTime = s.getExpireTime();
            }
            if (s.getOverTime() > 0) {
                adSourceInfo.overTime = s.getOverTime();
            }
            list.add(adSourceInfo);
        }
        return list;
    }

    /**
     * Each platform limit becomes an AdEntry: limitedBidding goes to strict, the platform to key,
     * and limitedTime to timeoutSeconds.
     */
    private static List<AdConfig4.AdEntry> convertPlatformLimits(List<GlobalConfigBeanPb.PlatformLimitVO> platformLimits) {
        if (platformLimits == null) return null;
        List<AdConfig4.AdEntry> list = new ArrayList<>();
        for (GlobalConfigBeanPb.PlatformLimitVO platformLimit : platformLimits) {
            AdConfig4.AdEntry adEntry = new AdConfig4.AdEntry();
            adEntry.strict = platformLimit.getLimitedBidding();
            adEntry.key = platformLimit.getLimitedPlatform();
            adEntry.timeoutSeconds = platformLimit.getLimitedTime();
            list.add(adEntry);
        }
        return list;
    }

    /**
     * Produces one AdGroup per impression limit, keyed by the ad position type, with that limit's
     * platform limits nested as the group's entries.
     */
    private static List<AdConfig4.AdGroup> convertImpressionLimits(List<GlobalConfigBeanPb.ImpressionLimitVO> impressionLimits) {
        if (impressionLimits == null) return null;

        List<AdConfig4.AdGroup> list = new ArrayList<>();
        for (GlobalConfigBeanPb.ImpressionLimitVO vo : impressionLimits) {
            AdConfig4.AdGroup adGroup = new AdConfig4.AdGroup();
            adGroup.key = vo.getAdPositionType();
            adGroup.entries = convertPlatformLimits(vo.getPlatformLimitsList());
            list.add(adGroup);
        }
        return list;
    }

    /**
     * Empty strings and an adStyle of 0 are skipped, leaving the item's defaults in place; every
     * other field is copied unconditionally. Note the renamed mappings: outSort goes to priorityS,
     * inSort to weightL, and ecpm to thirdEcpm.
     */
    private static PositionConfigBean.PositionConfigItem convertAdRule(AdConfigProto.AdConfigResp.AdRuleConfig s) {
        if (s == null) return null;
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        if (!TextUtils.isEmpty(s.getAdId())) {
            item.setAdId(s.getAdId());
        }
        if (!TextUtils.isEmpty(s.getAdName())) {
            item.setAdName(s.getAdName());
        }
        if (!TextUtils.isEmpty(s.getAdPlatform())) {
            item.setAdPlatform(s.getAdPlatform());
        }
        if (s.getAdStyle() != 0) {
            item.setAdStyle(s.getAdStyle());
        }
        item.setAdType(s.getAdType());
        if (!TextUtils.isEmpty(s.getAdTypeName())) {
            item.setAdTypeName(s.getAdTypeName());
        }
        item.setOpenShare(s.getOpenShare());
        item.setPriorityS(s.getOutSort());
        item.setProperty(s.getProperty());
        item.setRevealEcpm(s.getRevealEcpm());
        item.setShakeStatus(s.getShakeStatus());
        item.setThirdEcpm(s.getEcpm());
        item.setUseIcon(s.getUseIcon());
        item.setWeightL(s.getInSort());
        return item;
    }

    /**
     * Each entry's ecpm becomes minPrice and its position type becomes sourceId.
     */
    private static List<AdConfig4.HighPriceRecycleField> convertHighPriceRecycleFields(List<GlobalConfigBeanPb.HighPriceUnShowRecycleField> highPriceUnShowRecycleFields) {
        if (highPriceUnShowRecycleFields == null) return null;

        List<AdConfig4.HighPriceRecycleField> list = new ArrayList<>();
        for (GlobalConfigBeanPb.HighPriceUnShowRecycleField field : highPriceUnShowRecycleFields) {
            AdConfig4.HighPriceRecycleField r = new AdConfig4.HighPriceRecycleField();
            r.minPrice = field.getEcpm();
            r.sourceId = field.getPositionType();
            list.add(r);
        }
        return list;
    }

    /**
     * Returns null for a null response. The configs and bid-configs lists are built and set only
     * when non-empty; otherwise the bean keeps its defaults. Both lists go through convertAdRule.
     */
    public static PositionConfigBean toPositionConfig(AdConfigProto.AdConfigResp response) {
        if (response == null) return null;
        PositionConfigBean bean = new PositionConfigBean();
        if (response.getConfigsList() != null && response.getConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> configs = new ArrayList<>();
            for (AdConfigProto.AdConfigResp.AdRuleConfig s : response.getConfigsList()) {
                PositionConfigBean.PositionConfigItem item = convertAdRule(s);
                configs.add(item);
            }
            bean.setAdConfig(configs);
        }
        bean.setAdPositionType(response.getAdPositionType());
        if (!TextUtils.isEmpty(response.getAdPositionTypeName())) {
            bean.setAdPositionTypeName(response.getAdPositionTypeName());
        }
        if (!TextUtils.isEmpty(response.getAdPosName())) {
            bean.setAdPosName(response.getAdPosName());
        }
        // The crowd id is written twice, here as the audience id and again further down as the
        // crowd id, both times only when non-empty.
        if (!TextUtils.isEmpty(response.getCrowdId())) {
            bean.setAudienceId(response.getCrowdId());
        }
        if (response.getBidConfigsList() != null && response.getBidConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = new ArrayList<>();
            for (AdConfigProto.AdConfigResp.AdRuleConfig s : response.getBidConfigsList()) {
                PositionConfigBean.PositionConfigItem item = convertAdRule(s);
                bidConfigs.add(item);
            }
            bean.setBidConfigs(bidConfigs);
        }
        bean.setCacheEmptyAutoPush(response.getCacheAfterShow());
        bean.setCacheNotEmptyAutoBidding(response.getPriceRatioStatus());
        if (!TextUtils.isEmpty(response.getCpAdPosId())) {
            bean.setCpAdPosId(response.getCpAdPosId());
        }
        if (!TextUtils.isEmpty(response.getCrowdId())) {
            bean.setCrowdId(response.getCrowdId());
        }
        bean.setEnableCache(response.getSupportCacheStatus());
        bean.setEnableCacheHighEcpmAdPool(response.getHighStatus());
        // The interval time is narrowed to int by a cast, which drops any high bits beyond the int
        // range.
        bean.setIntervalTime((int) response.getIntervalTime());
        // The limit lists are copied into new ArrayLists, so the bean holds its own mutable lists.
        if (response.getLimitAdIdList() != null && response.getLimitAdIdList().size() > 0) {
            bean.setLimitAdId(new ArrayList<>(response.getLimitAdIdList()));
        }
        if (response.getLimitPlatformList() != null && response.getLimitPlatformList().size() > 0) {
            bean.setLimitPlatform(new ArrayList<>(response.getLimitPlatformList()));
        }
        if (!TextUtils.isEmpty(response.getLimitStg())) {
            bean.setLimitStg(response.getLimitStg());
        }
        // A module id of 0 is treated as unset; any other value is stored as its decimal string,
        // e.g. 42 becomes "42".
        if (response.getModuleId() != 0) {
            bean.setModuleId(String.valueOf(response.getModuleId()));
        }
        if (!TextUtils.isEmpty(response.getModuleName())) {
            bean.setModuleName(response.getModuleName());
        }
        bean.setMuted(response.getMuted());
        if (!TextUtils.isEmpty(response.getStgId())) {
            bean.setStgId(response.getStgId());
        }
        if (!TextUtils.isEmpty(response.getStgName())) {
            bean.setStgName(response.getStgName());
        }
        bean.setUsePreStg(response.getUsePreStg());
        if (!TextUtils.isEmpty(response.getVrAdPosId())) {
            bean.setVAdPosId(response.getVrAdPosId());
        }
        if (!TextUtils.isEmpty(response.getVrAdPosName())) {
            bean.setVadPosName(response.getVrAdPosName());
        }
        bean.setAlgStrategy(response.getAlgStrategy());
        // The predicted-ecpm map is copied into a new HashMap only when it has entries.
        if (response.getPredictEcpmMapMap() != null && response.getPredictEcpmMapCount() > 0) {
            bean.setPredictEcpmMap(new HashMap<>(response.getPredictEcpmMapMap()));
        }
        bean.setPredictId(response.getPredictId());
        // The fill target is clamped to at least 1: a value of 0 or -3 becomes 1, while 4 stays 4.
        bean.setFillAdTargetNum(Math.max(1, response.getFillAdTargetNum()));
        bean.setBidEcpmLimit(response.getBidShowTargetEcpm());
        bean.setAutoStrategyType(response.getStrategyAudienceType());
        bean.setAutoStrategyId(response.getAutoStrategyId());
        bean.setIp(response.getIp());
        bean.setBidStrategyType(response.getRealTimeBidType());
        return bean;
    }

    /**
     * Wraps the response's risk ecpm as the RiskShow threshold; returns null for null input.
     */
    private static AdConfig4.RiskShow convertRiskShow(GlobalConfigBeanPb.RiskShowVo riskShowEcpm) {
        if (riskShowEcpm == null) return null;
        AdConfig4.RiskShow item = new AdConfig4.RiskShow();
        item.threshold = riskShowEcpm.getRiskEcpm();
        return item;
    }

    /**
     * The five per-platform parallel counts fill the five priority slots in the order of the
     * getters, with the catch-all count going to fallbackPriority.
     */
    private static AdConfig4.AdConfigItem convertWaterfallParallel(GlobalConfigBeanPb.WaterfallParallel waterfallParallel) {
        if (waterfallParallel == null) return null;
        AdConfig4.AdConfigItem item = new AdConfig4.AdConfigItem();
        item.primaryPriority = waterfallParallel.getCsjParallelNum();
        item.secondaryPriority = waterfallParallel.getGdtParallelNum();
        item.tertiaryPriority = waterfallParallel.getBaiduParallelNum();
        item.quaternaryPriority = waterfallParallel.getKsParallelNum();
        item.fallbackPriority = waterfallParallel.getElsePlatformParallelNum();
        return item;
    }

    /**
     * Used for both the base and the high pool lists. Each pool keeps its ad type as positionType,
     * its pool id, and its list of position ids.
     */
    private static List<AdConfig4.PoolConfig> convertPoolConfigs(List<GlobalConfigBeanPb.PoolConfig> list) {
        if (list == null) return null;

        List<AdConfig4.PoolConfig> configs = new ArrayList<>();
        for (GlobalConfigBeanPb.PoolConfig s : list) {
            AdConfig4.PoolConfig item = new AdConfig4.PoolConfig();
            item.positionType = s.getAdType();
            item.poolId = s.getPoolId();
            item.positionIds = s.getPositionIdList();
            configs.add(item);
        }
        return configs;
    }
    
    /**
     * Returns null for null input. The fill audience list is copied into a new ArrayList,
     * shareEcpm is widened to double, and the high-price cache time is stored as expiryMinutes.
     */
    private static AdConfig4.AdReqFreqConfig convertAdReqFreqConfig(GlobalConfigBeanPb.AdReqFreqConfigDto adReqFreqConfig) {
        if (adReqFreqConfig == null) return null;

        AdConfig4.AdReqFreqConfig config = new AdConfig4.AdReqFreqConfig();
        config.fillSkipRate = adReqFreqConfig.getFillSkipRate();
        config.fillAudienceList = new ArrayList<>(adReqFreqConfig.getFillAudienceList());
        config.freqTime = adReqFreqConfig.getFreqTime();
        config.freqAdIdCeil = adReqFreqConfig.getFreqAdIdCeil();
        config.shareEcpm = (double) adReqFreqConfig.getShareEcpm();
        config.shareStatus = adReqFreqConfig.getShareStatus();
        config.mergeStatus = adReqFreqConfig.getMergeStatus();
        config.firstUnshowRecycleStatus = adReqFreqConfig.getFirstUnshowRecycleStatus();
        // The high-price recycle rules are converted by convertHighPriceRecycleFields.
        config.rules = convertHighPriceRecycleFields(adReqFreqConfig.getHighPriceUnShowRecycleFieldsList());
        config.expiryMinutes = adReqFreqConfig.getHighPriceCacheTime();
        config.highPriceBackendNotify = adReqFreqConfig.getHighPriceBackendNotify();
        config.highPriceUnshowRecycleStatus = adReqFreqConfig.getHighPriceUnshowRecycleStatus();
        config.bidCacheStatus = adReqFreqConfig.getBidCacheStatus();
        // The unused share-pool position list is set only when it has entries; otherwise the
        // config keeps its default.
        if (adReqFreqConfig.getUnusedSharePoolPositionListCount() > 0) {
            config.unusedSharePoolPositionList = new ArrayList<>(adReqFreqConfig.getUnusedSharePoolPositionListList());
        }
        config.clientBid = adReqFreqConfig.getClientBid();
        return config;
    }

}
