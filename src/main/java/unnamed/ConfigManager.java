/*
 * Keeps the ad SDK's runtime settings in one process-wide instance. These are the source config
 * (whitelist, show rate, price ratios, retry limit, per-type position settings) and a product-ID
 * to position-ID mapping. Source config comes from AdConfigCache when it is under 30 minutes old
 * and debug is off, otherwise from AdConfigRequest. applyConfig copies it into fields and posts a
 * ConfigReadyTask. A separate strategy request, one at a time via the requesting flag, runs for
 * new positions or an expired sync and saves its ReportData. Position IDs come from the cache or
 * an asset file, then the server, under a read-write lock.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告配置管理器
 * 负责配置的加载、缓存、同步和管理
 */
public class ConfigManager {

    /**
     * Twelve hours in milliseconds (43,200,000); checkSyncExpired requests a new strategy once the
     * last successful sync is older than this.
     */
    private static final long SYNC_INTERVAL_MS = 12 * 60 * 60 * 1000L;
    /**
     * Five minutes in milliseconds; it is only used multiplied by 24, giving the two-hour window
     * in loadCachedOrRequest.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000L;
    /**
     * Static, so a position that has triggered a strategy request is remembered for the life of
     * the process; nothing in this class removes entries.
     */
    private static final Set<String> requestedPositions = new HashSet<>();
    /**
     * Guards remotePositionMap and assetPositionMap, which the server callback, the asset loader
     * task and the lookup methods can touch from different threads.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map<String, String> remotePositionMap = new HashMap<>();
    private final Map<String, String> assetPositionMap = new HashMap<>();
    /**
     * Filled by applyConfig keyed on adType; entries from earlier configs stay unless a newer
     * config has the same adType.
     */
    private final Map<Integer, AdConfig4.AdSourceInfo> posConfigMap = new HashMap<>();
    public List<String> whiteList;
    public int showRate = 100;
    public int maxRetry = 3;
    private boolean forceEnabled;
    private boolean reqFreqFlag;
    private List<String> allowedSources;
    private BigDecimal ratioOne;
    private BigDecimal ratioTwo;
    private String strategyCode;
    /**
     * Elapsed-realtime stamp of the last source config apply: -1 means never fetched (no refresh
     * check in shouldShow), 0 means the last fetch failed.
     */
    private long lastFetchTime = -1;
    /**
     * Elapsed-realtime stamp of the last strategy sync: -1 means never synced, 0 means the last
     * request failed and checkSyncExpired retries at once.
     */
    private long lastSyncTime = -1;
    private boolean pendingStart = false;
    private Integer cachedBidType;
    /**
     * Set true while a strategy request is in flight so requestConfig and onPositionRequest start
     * no second one; both result callbacks reset it.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    private final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * once, so no explicit locking is needed.
     */
    public static class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private SingletonHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigManager.SingletonHolder.getInstance();
    }

    /**
     * The cache shortcut needs a non-null cached config, debug off, and a positive save time under
     * 30 minutes old. Saved 10 minutes ago, it is applied without a network call. Saved 40 minutes
     * ago or never, it falls through to fetchConfigFromServer.
     */
    public void loadConfig() {
        loading.set(true);
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        if (config != null && !SdkCore.isDebugEnabled()) {
            long cachedTime = AdConfigCache.getLastUpdateTime();
            if (cachedTime > 0 && (System.currentTimeMillis() - cachedTime) < 30 * 60 * 1000) {
                loading.set(false);
                applyConfig(config);
                // Recording the fetch time here lets shouldShow schedule the next server refresh
                // 12 hours from now.
                lastFetchTime = SystemClock.elapsedRealtime();
                LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }
        loading.set(false);
        fetchConfigFromServer();
    }

    /**
     * Runs the deferred position-ID load that init queued by setting pendingStart; clearing the
     * flag first makes repeat calls do nothing.
     */
    public void flushPendingStart() {
        if (pendingStart) {
            pendingStart = false;
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadPositionIds();
                }
            });
        }
    }

    /**
     * Applies the server result before caching it, then hands any request-frequency settings to
     * EventDispatcher2. On failure it falls back to the cached config, which may be null. In that
     * case applyConfig resets the whitelist and show rate.
     */
    public void fetchConfigFromServer() {
        AdConfigRequest.getInstance(SdkCore.getAppContext()).request(new BiddingCallback<AdConfig4>() {
            @Override
            public void onSuccess(AdConfig4 adConfig) {
                applyConfig(adConfig);
                AdConfigCache.saveSourceConfigs(adConfig);
                lastFetchTime = SystemClock.elapsedRealtime();

                AdConfig4.AdReqFreqConfig reqFreqConfig = adConfig.reqFreqConfig;
                if (reqFreqConfig != null) {
                    EventDispatcher2.getInstance().dispatchConfig(reqFreqConfig.type, reqFreqConfig.limit, reqFreqConfig.window, reqFreqConfig.mode);
                }
            }

            @Override
            public void onError(String errorMessage) {
                //如果请求失败，读取本地缓存配置
                AdConfig4 local = AdConfigCache.loadSourceConfigs();
                applyConfig(local);
                // Zero rather than -1 makes shouldShow retry the fetch once elapsed realtime
                // exceeds 12 hours.
                lastFetchTime = 0;
            }
        });
    }


    /**
     * Requests a strategy when no ad config is cached or debug is on. Otherwise it may skip the
     * request and mark the sync as fresh.
     */
    public void loadCachedOrRequest() {
        if (!AdConfigCache.hasAdConfig() || SdkCore.isDebugEnabled()) {
            requestConfig();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // On Huawei ROMs between 00:00 and 00:10 local time the request is skipped, e.g. 00:07
        // skips while 00:11 requests.
        boolean special = RomUtils.isHuawei() && hour == 0 && min >= 0 && min <= 10;
        if (special) {
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            lastSyncTime = SystemClock.elapsedRealtime();
            return;
        }
        // The stored timestamp gates requests: a check made 90 minutes ago is inside the two-hour
        // window and skips, one made 3 hours ago requests.
        long lastCheck = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (lastCheck > 0 && (System.currentTimeMillis() - lastCheck) < CHECK_INTERVAL_MS * 24) {
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            lastSyncTime = SystemClock.elapsedRealtime();
            return;
        }
        requestConfig();
    }

    /**
     * A null config resets the whitelist to empty and the show rate to 100 but leaves every other
     * field at its previous value. ConfigReadyTask is posted in both cases.
     */
    private void applyConfig(AdConfig4 config) {
        if (config != null) {
            whiteList = config.whiteList;
            // A missing defaultShowRate means 100, which makes shouldShow pass every roll.
            showRate = config.defaultShowRate != null ? config.defaultShowRate : 100;

            AdConfig4.AdReqFreqConfig reqFreqConfig = config.reqFreqConfig;
            if (reqFreqConfig != null) {
                allowedSources = reqFreqConfig.sourceList;
                reqFreqFlag = reqFreqConfig.reqFreqFlag;
            }

            // If wiPrice fails to parse, faPrice is not attempted and both ratios keep their old
            // values; getRatioOne and getRatioTwo fall back to 1 while null.
            try {
                ratioOne = new BigDecimal(config.wiPrice);
                ratioTwo = new BigDecimal(config.faPrice);
            } catch (Exception ignore) {
            }
            String adSourceIds = config.appSourceConfig;
            strategyCode = config.strategyCode;

            // Only a non-empty source-ID string re-saves the IDs, clears AdSourceConfigManager,
            // re-initializes platforms and refreshes the cached bid type. Failures there are
            // swallowed, so the remaining fields are still applied.
            if (!TextUtils.isEmpty(adSourceIds)) {
                AdConfigCache.saveAdSourceIds(adSourceIds);
                AdSourceConfigManager.clear();
                try {
                    AdPlatformManager.getInstance().initConfiguredPlatforms();
                    loadBidType();
                } catch (Exception ignore) {
                }
            }
            List<AdConfig4.AdSourceInfo> posConfigs = config.positionAdTypes;
            if (posConfigs != null && !posConfigs.isEmpty()) {
                for (AdConfig4.AdSourceInfo posConfig : config.positionAdTypes) {
                    posConfigMap.put(posConfig.adType, posConfig);
                }
            }
            AdLoaderUtil.setConfig(config);
            // Stored as given; getRetryLimit replaces values below 1 with 3.
            this.maxRetry = config.retryLimit;
        } else {
            whiteList = new ArrayList<>();
            showRate = 100;
        }
        EventDispatcher.getDefault().post(new ConfigReadyTask(config));

    }

    /**
     * Leaves cachedBidType unchanged when no source config is found, so getBidType keeps its
     * default.
     */
    private void loadBidType() {
        AdSourceIDConfig idConfig = AdSourceConfigManager.getInstance().getConfig(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (idConfig != null) {
            cachedBidType = idConfig.bidType;
        }
    }

    /**
     * Each position triggers at most one strategy request per process. Positions equal to a fixed
     * decoded value are ignored, and nothing is sent while a request is running. When offline the
     * position is not recorded, so a later call can still trigger the request.
     */
    public void onPositionRequest(String p) {
        synchronized (this) {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(p)) {
                return;
            }
            Set<String> set = requestedPositions;
            if (set.contains(p)) {
                return;
            }
            if (requesting.get()) {
                return;
            }
            if (!DeviceInfo2.isNetworkConnected(SdkCore.getAppContext())) {
                //没有网络
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + p + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + p + StringDecoder.decode(new byte[]{}, new byte[]{}));
            set.add(p);
            requestConfig();
        }
    }

    public int getRetryLimit() {

        // Example: a configured limit of 0 yields 3, while 5 yields 5.
        return maxRetry < 1 ?  3 : maxRetry;
    }

    public void requestConfig() {
        // compareAndSet lets only the caller that flips false to true send the request; concurrent
        // callers return without waiting.
        if (requesting.compareAndSet(false, true)) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdStrategyManager.getInstance().requestStrategy(
                    reportData -> {
                        onConfigLoaded(reportData);
                    },
                    e -> {
                        onConfigError(e);
                    }
            );
        }
    }

    /**
     * Clears the in-flight flag before saving, then stamps the sync time that checkSyncExpired
     * measures from.
     */
    private void onConfigLoaded(ReportData reportData) {
        if (LogUtil.isDebugEnabled()){
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(reportData));
        }
        requesting.set(false);
        AdConfigCache.saveAdConfig(reportData);
        lastSyncTime = SystemClock.elapsedRealtime();
    }

    private void onConfigError(VolleyError error) {
        LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
        requesting.set(false);
        // Zero marks a failed sync so the next checkSyncExpired call requests again regardless of
        // elapsed time.
        lastSyncTime = 0;
    }

    /**
     * Once set, isReqFreqEnabled returns true no matter what the cached config says; nothing in
     * this class clears it.
     */
    public void forceEnable() {
        forceEnabled = true;
    }

    /**
     * Reads the cached config on each call rather than the reqFreqFlag field applyConfig set;
     * false when nothing is cached.
     */
    public boolean isReqFreqEnabled() {
        if (forceEnabled) {
            LogUtil.logInfo(AnalyticsReporter.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        if (config != null) {
            AdConfig4.AdReqFreqConfig reqFreqConfig = config.reqFreqConfig;
            if (reqFreqConfig != null) {
                return reqFreqConfig.reqFreqEnabled;
            }
        }
        return false;
    }

    /**
     * Static and stateless: returns false when there is no cached config or no request-frequency
     * block.
     */
    public static boolean isRequestEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        if (config != null) {
            AdConfig4.AdReqFreqConfig reqFreqConfig = config.reqFreqConfig;
            if (reqFreqConfig != null) {
                return reqFreqConfig.requestEnabled;
            }
        }
        return false;
    }

    /**
     * Returns null rather than a default rate when no config or frequency block is cached, so
     * callers must handle null.
     */
    public static Double getReqFreqRate() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        if (config != null) {
            AdConfig4.AdReqFreqConfig reqFreqConfig = config.reqFreqConfig;
            if (reqFreqConfig != null) {
                return reqFreqConfig.rate;
            }
        }
        return null;
    }

    private void checkSyncExpired() {
        // -1 (never synced) does not trigger here. Zero triggers at once. A positive stamp
        // triggers after 12 hours, e.g. synced 13 hours ago.
        if (lastSyncTime == 0 || lastSyncTime > 0 && SystemClock.elapsedRealtime() - lastSyncTime > SYNC_INTERVAL_MS) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            requestConfig();
        }
    }

    /**
     * Each call may first start background refreshes of the source config and the strategy, then
     * decides using the current whitelist and showRate.
     */
    public boolean shouldShow(String positionLabel) {
        if (lastFetchTime >= 0 && SystemClock.elapsedRealtime() - lastFetchTime > 12 * 60 * 60 * 1000L) {
            fetchConfigFromServer();
        }
        checkSyncExpired();
        if (whiteList != null && whiteList.contains(positionLabel)) {
            LogUtil.logDebug(AnalyticsReporter.logTag, positionLabel + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        // nextInt(100) gives 0 to 99, so showRate is a percentage: 30 passes rolls 0 to 29 (about
        // 30%), 100 always passes and 0 never does.
        int rand = new Random().nextInt(100);
        System.out.println(rand);
        LogUtil.logDebug(AnalyticsReporter.logTag, positionLabel + StringDecoder.decode(new byte[]{}, new byte[]{}) + showRate);
        if (rand < showRate) {
            LogUtil.logDebug(AnalyticsReporter.logTag, positionLabel + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        LogUtil.logDebug(AnalyticsReporter.logTag, positionLabel + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return false;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public AdConfig4.RiskShow getRiskShow() {
        AdConfig4 adConfig = AdConfigCache.loadSourceConfigs();
        if (adConfig != null) {
            return adConfig.riskShow;
        }
        return null;
    }

    /**
     * Loads lazily on first use and returns 1 when no bid type can be found.
     */
    public int getBidType() {
        if (cachedBidType == null) {
            loadBidType();
        }
        return cachedBidType == null ? 1 : cachedBidType;
    }

    /**
     * An empty or missing allowed-source list rejects every platform rather than allowing all.
     */
    public boolean isSourceAllowed(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        if (allowedSources == null || allowedSources.size() <= 0) {
            return false;
        }
        boolean result = allowedSources.contains(platform);
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
        return result;
    }

    /**
     * Reads the cache on each call; an empty string stands for no cached config.
     */
    public String getStrategyTag() {
        AdConfig4 adConfig = AdConfigCache.loadSourceConfigs();
        return adConfig != null ? adConfig.strategyTag : "";
    }

    /**
     * The default of 1 is stored in the field, so it stays until applyConfig parses a new price.
     */
    public BigDecimal getRatioTwo() {
        if (ratioTwo == null) {
            ratioTwo = BigDecimal.valueOf(1);
        }
        return ratioTwo;
    }

    public BigDecimal getRatioOne() {

        if (ratioOne == null) {
            ratioOne = BigDecimal.valueOf(1);
        }
        return ratioOne;
    }

    public boolean isRiskShowEnabled() {
        AdConfig4 adConfig4 = AdConfigCache.loadSourceConfigs();
        if (adConfig4 != null) {
            AdConfig4.AdReqFreqConfig reqFreqConfig = adConfig4.reqFreqConfig;
            if (reqFreqConfig != null) {
                return reqFreqConfig.riskShowEnabled;
            }
        }
        return false;
    }

    public String getStrategyGroup() {
        AdConfig4 adConfig4 = AdConfigCache.loadSourceConfigs();
        return adConfig4 != null ? adConfig4.strategyGroup : "";
    }

    /**
     * Runs on a background task from loadCachedPositionIds. A parse failure is printed and leaves
     * the asset map untouched.
     */
    private void loadAssetPositionIds() {
        String json = ResourceUtils.readAssets2String(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (json != null) {
            List<AdProdID2PosAdIDBean> posIds = null;
            try {
                posIds = JSON.parseArray(json, AdProdID2PosAdIDBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (posIds != null) {
                try {
                    lock.writeLock().lock();
                    for (int i = 0; i < posIds.size(); i++) {
                        AdProdID2PosAdIDBean xx = posIds.get(i);
                        assetPositionMap.put(xx.productID, xx.positionId);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }
    }

    /**
     * The request time is taken before the call so the trace carries both request and response
     * times. An empty success list returns without reporting or changing the maps.
     */
    private void loadPositionIds() {
        AdPositionInfo adPositionInfo = new AdPositionInfo();
        adPositionInfo.setReqTime(SystemClock.uptimeMillis());
        PositionConfigManager.getInstance(SdkCore.getAppContext()).getAdProdIdMapping(new BiddingCallback<List<AdProdID2PosAdIDBean>>() {
            @Override
            public void onSuccess(List<AdProdID2PosAdIDBean> posIds) {
                if (posIds.isEmpty()) {
                    return;
                }
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
                adPositionInfo.setStrategyLevel(0);
                AnalyticsReporter.reportTrace(adPositionInfo);
                try {
                    lock.writeLock().lock();
                    for (int i = 0; i < posIds.size(); i++) {
                        AdProdID2PosAdIDBean xx = posIds.get(i);
                        remotePositionMap.put(xx.productID, xx.positionId);
                    }
                    // Once the remote map has entries the asset map is cleared and the remote map
                    // is persisted, so the next start reads it from the cache.
                    if (!remotePositionMap.isEmpty()) {
                        assetPositionMap.clear();
                        AdConfigCache.saveStringMap(remotePositionMap);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }

            @Override
            public void onError(String pm) {
                // Strategy level -1 marks a failed mapping fetch in the trace, against 0 for
                // success.
                adPositionInfo.setStrategyLevel(-1);
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
                AnalyticsReporter.reportTrace(adPositionInfo);
            }
        });
    }

    /**
     * A cached mapping wins; the asset file is read only when the cache is empty, and then off the
     * calling thread.
     */
    private void loadCachedPositionIds() {
        Map<String, String> cached = AdConfigCache.loadStringMap();
        if (cached == null || cached.isEmpty()) {
            TaskExecutor2.execute(() -> loadAssetPositionIds());
        } else {
            assetPositionMap.putAll(cached);
        }
    }

    /**
     * When the SDK is enabled and initializing without preload, position IDs load on the main
     * thread after 3000 ms. Otherwise the load waits for flushPendingStart.
     */
    public void init() {
        AdSourceConfigManager.init();
        loadCachedPositionIds();
        if (SdkCore.getAppConfig().isEnabled()) {
            if (SdkCore.isInitializing() && !SdkCore.getAppConfig().isPreload()) {
                ThreadHelper.postDelayedMain(() -> loadPositionIds(), 3000);
            } else {
                pendingStart = true;
            }
        }
    }

    /**
     * The remote map is consulted whenever it has entries, otherwise the asset map, matching
     * resolvePositionId.
     */
    public boolean containsPositionId(String pc) {
        try {
            lock.readLock().lock();
            Map<String, String> map = assetPositionMap;
            if (remotePositionMap != null && !remotePositionMap.isEmpty()) {
                map = remotePositionMap;
            }
            return map != null && map.containsKey(pc);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns the mapped ID when one exists and is non-empty, otherwise the input unchanged. With
     * a mapping from "A" to "123", "A" gives "123" and "B" gives "B".
     */
    public String resolvePositionId(String positionId) {
        try {
            lock.readLock().lock();
            Map<String, String> map = assetPositionMap;
            if (remotePositionMap != null && !remotePositionMap.isEmpty()) {
                map = remotePositionMap;
            }
            if (map != null && map.containsKey(positionId)) {
                String mappedId = map.get(positionId);
                if (!TextUtils.isEmpty(mappedId)) {
                    return mappedId;
                }
            }
            return positionId;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void release() {
    }

    public boolean isReqFreqFlag() {
        return reqFreqFlag;
    }

    /**
     * A missing type yields a fresh AdSourceInfo.create() rather than null, so callers need no
     * null check.
     */
    public AdConfig4.AdSourceInfo getPositionConfig(int positionId) {
        if (posConfigMap.containsKey(positionId)) {
            return posConfigMap.get(positionId);
        } else {
            return AdConfig4.AdSourceInfo.create();
        }
    }

    public String getIp() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null ? config.ip : null;
    }

    /** the Kuaishou media key used in its server bidding requests */
    public String getAppKey() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null ? config.ksMediaId : null;
    }

    /**
     * Zero when no config is cached.
     */
    public int getCacheLimit() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null ? config.bidCacheLimit : 0;
    }

    /**
     * Only a bidCacheStatus of exactly 1 counts as enabled; a missing config or frequency block
     * means disabled.
     */
    public boolean isGlobalCacheTimeEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.reqFreqConfig != null && config.reqFreqConfig.bidCacheStatus == 1;
    }

    /**
     * The remaining flag getters read the cached config on each call and return false when none is
     * cached.
     */
    public boolean isAutoFillEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.autoFill;
    }

    /**
     * Zero when no config is cached.
     */
    public int getAdMode() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null ? config.adMode : 0;
    }

    public boolean isS2sEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.s2sEnabled;
    }

    public boolean isJsonBiddingEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.jsonBidding;
    }

    public boolean isExtendedBiddingEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.extendedBidding;
    }

    public boolean isPriceReplaceDisabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.priceReplaceDisabled;
    }

    public boolean isPrimeRitEnabled() {
        AdConfig4 config = AdConfigCache.loadSourceConfigs();
        return config != null && config.primeRit;
    }

}
