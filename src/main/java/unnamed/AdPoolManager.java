/*
 * Keeps a per-position-type ad cache topped up by loading ads for one position at a time.
 * requestAds may refresh the high-eCPM configuration first. loadAds then turns the current pool
 * config into a work list, and loadItems and requestNextAd walk that list, with each load callback
 * resuming the walk on the rest of it. When the list runs out, checkPositions compares each cached
 * count with its minimum and, if any type is short, schedules a delayed retry that starts again
 * from requestAds. The loading and delaying flags, the per-type in-flight counters and the retry
 * counter are shared state that stop a second walk from starting; isAdAllowed separately applies a
 * per-type block list of source ids.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告位Pool管理器
 * 控制广告的按需加载逻辑
 * <p>
 * 功能说明：
 * 1. 管理广告缓存池，按需加载广告
 * 2. 支持广告源屏蔽，过滤不需要的广告位
 * 3. 支持高eCPM广告请求
 * 4. 实现重试机制和延迟控制
 * 5. 维护广告加载状态和计数
 * </p>
 */
public class AdPoolManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Base retry budget, also added to each type's minimum cache count when setHighEcpmConfig
     * recomputes maxRetryCount.
     */
    private static final int RETRY_LIMIT = 2;
    /**
     * Thirty-second wait between finding a short cache and the next call to requestAds.
     */
    private static final int RETRY_DELAY_MS = 30 * 1000;
    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final AdPoolManager INSTANCE = new AdPoolManager();
    public static final int MIN_POOL_SIZE = 2;
    private BottomAdPoolConfig poolConfig;
    /**
     * True from startDelay until onDelayEnd; while it is set, loadAds returns early, so a pending
     * retry is not started twice.
     */
    private boolean delaying = false;
    /**
     * Number of delayed retries in the current round; reset to zero when the round gives up or
     * when every cache reaches its minimum.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    private final ReadWriteLock countLock = new ReentrantReadWriteLock();
    /**
     * Holds only the types from the success configs; checkPositions and the maxRetryCount
     * calculation iterate it.
     */
    private final Set<Integer> positionTypes = new HashSet<>();
    /**
     * Starts at RETRY_LIMIT and is only ever raised, through Math.max in setHighEcpmConfig.
     */
    private int maxRetryCount = RETRY_LIMIT;
    /**
     * Keyed by the position type as a string. It is raised before each request and lowered in
     * either load callback, so it counts requests started but not yet answered for that type.
     */
    private final Map<String, Integer> failureCounts = new HashMap<>();
    /**
     * True while a work list is being walked; loadAds refuses to start a second walk while it is
     * set.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    private AdPoolManager() {

    }

    public static AdPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取广告源Pool
     */
    public void requestAds() {
        // When this is true, the remote high-eCPM config is fetched first, and both callbacks go
        // on to load, so a failed fetch still loads with the current pool config.
        if (isHighEcpmEnabled()) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            HighEcpmPositionManager.getInstance().fetchConfigRemote(new BiddingCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                @Override
                public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> result) {
                    AdPoolManager.this.loadAds();
                }

                @Override
                public void onError(String error) {
                    AdPoolManager.this.loadAds();
                }
            });
        } else {
            loadAds();
        }
    }

    /**
     * Works as a per-type block list: it returns false only when the first pool whose positionType
     * matches has a non-empty id list containing sourceConfigStr. A missing position, missing or
     * empty source configs, an empty id list or no matching type all allow the source. Example:
     * pools {type 3: [a, b]} give false for (a, 3) and true for (c, 3) or (a, 5).
     */
    public boolean isAdAllowed(String sourceConfigStr, PositionConfigBean adPosition) {
        AdConfig4 bean = AdConfigCache.loadSourceConfigs();
        if (adPosition == null || bean == null || bean.basePoolConfigs == null || bean.basePoolConfigs.size() == 0) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }


        // Debug-only dump of each pool's type and ids; it does not change the result.
        if (SdkCore.isDebugEnabled()) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (AdConfig4.PoolConfig pool : bean.basePoolConfigs) {
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(pool.positionType).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (pool.positionIds != null) {
                    for (String id : pool.positionIds) {
                        logBuilder.append(id).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            LogUtil.logDebug(TAG, logBuilder.toString());
        }
        int adPositionType = adPosition.getAdPositionType();
        // Both branches return, so only the first pool with a matching type is consulted.
        for (AdConfig4.PoolConfig pool : bean.basePoolConfigs) {
            if (adPositionType == pool.positionType) {
                if (pool.positionIds != null && !pool.positionIds.isEmpty()) {
                    boolean allowed = !pool.positionIds.contains(sourceConfigStr);
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceConfigStr + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + allowed);
                    return allowed;
                } else {
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return true;
                }
            }
        }

        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }

    /**
     * A null config is ignored and the previous one stays; unlike setHighEcpmConfig, this leaves
     * maxRetryCount unchanged.
     */
    public void setPoolConfig(BottomAdPoolConfig config) {
        if (config == null) {
            return;
        }
        this.poolConfig = config;
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        cachePositionTypes(config);
    }

    public void setHighEcpmConfig(HighEcpmPositionConfigBean config) {
        if (config == null) {
            return;
        }
        this.poolConfig = new BottomAdPoolConfig(config.bottomAdPoolConfigs, config.errorBottomAdPoolConfigs);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        cachePositionTypes(this.poolConfig);
        // Raises the retry budget to the largest minimum cache count plus RETRY_LIMIT; for
        // example, minimums 1 and 3 give max(2, 3, 5) = 5.
        for (int posId : positionTypes) {
            maxRetryCount = Math.max(maxRetryCount, getMinCacheCount(posId) + RETRY_LIMIT);
        }
    }

    /**
     * Handles the head of the work list. A position whose cache already meets its minimum, or
     * whose in-flight count has reached it, is dropped and the walk continues at once. Otherwise
     * one load starts, and the walk resumes only from that load's listener.
     */
    private void requestNextAd(List<BottomAdPoolConfig.BottomAdPoolConfigItem> adPositions) {
        BottomAdPoolConfig.BottomAdPoolConfigItem position = adPositions.get(0);
        int adType = position.getAdPositionType();
        String poolId = position.getAdPoolId();
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
        String key = String.valueOf(adType);
        boolean shouldLoad = shouldLoadPosition(adType);
        // For an error-pool item or an unknown type, getMinCacheCount is 0, so isFailureExceeded
        // sees a count of at least 0 and the item is always skipped.
        if (!shouldLoad || isFailureExceeded(key, adType)) {
            String reason = !shouldLoad
                    ? StringDecoder.decode(new byte[]{}, new byte[]{}) :

                    StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
            adPositions.remove(position);
            loadItems(adPositions);
            return;
        }
        // Counted before the request starts; each callback undoes it before the walk continues.
        incrementFailure(key);
        TextHolder adInfo = new TextHolder(poolId);
        AdLoadController controller = new AdLoadController(SdkCore.getAppContext(), adInfo, new AdRequestParams(), new AdLoadListener() {
            @Override
            public void onAdFailed(String error) {
                // Failure and success are handled alike: the in-flight count is released and the
                // walk moves on, with no retry of this position within the walk.
                decrementFailureCount(AdPoolManager.this, key);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);

                processItems(AdPoolManager.this, adPositions);
            }

            @Override
            public void onAdLoaded() {
                decrementFailureCount(AdPoolManager.this, key);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
                processItems(AdPoolManager.this, adPositions);
            }
        });
        AdConfig2 bean = new AdConfig2(position);
        controller.setAdConfig(bean);
        // The listener holds this same list, so removing the head here is what makes its
        // continuation start at the next position.
        adPositions.remove(position);
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
    }

    /**
     * An exhausted list ends the walk: loading is cleared first, then checkPositions decides
     * whether a delayed retry is needed.
     */
    private void loadItems(List<BottomAdPoolConfig.BottomAdPoolConfigItem> adPositions) {
        if (adPositions == null || adPositions.isEmpty()) {
            loading.set(false);
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            checkPositions();
            return;
        }
        loading.set(true);
        requestNextAd(adPositions);
    }

    // Lets the load listener continue with the remaining positions.
    public static void processItems(AdPoolManager manager, List adPositions) {
        manager.loadItems(adPositions);
    }

    /**
     * True when the type's in-flight count has reached its minimum cache count; a missing entry
     * counts as 0.
     */
    private boolean isFailureExceeded(String key, int adPositionType) {
        try {
            countLock.readLock().lock();
            Integer count = failureCounts.get(key);
            int currentFailures = (count != null) ? count : 0;
            int maxFailures = getMinCacheCount(adPositionType);
            return currentFailures >= maxFailures;
        } finally {
            countLock.readLock().unlock();
        }
    }

    private void incrementFailure(String key) {
        countLock.writeLock().lock();
        try {
            // A key not yet present starts at 1.
            int newCount = failureCounts.get(key) != null ? failureCounts.get(key) + 1 : 1;
            failureCounts.put(key, newCount);
        } finally {
            countLock.writeLock().unlock();
        }
    }

    private int getCachedAdCount(int type) {
        return AdCache.getSink().loadInt(String.valueOf(type), false);
    }

    /**
     * Counts this retry and gives up once the count reaches maxRetryCount, then resets it for a
     * later round. With the default of 2, the first call gets 1 and schedules a delay, and the
     * second gets 2 and stops, so a round gets one delayed retry.
     */
    private void scheduleRetry() {
        int currentRetry = retryCount.incrementAndGet();
        if (currentRetry >= maxRetryCount) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + maxRetryCount + StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount.set(0);
            return;
        }
        startDelay(RETRY_DELAY_MS);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + currentRetry + StringDecoder.decode(new byte[]{}, new byte[]{}) + maxRetryCount);
    }

    private boolean isDelaying() {
        return delaying;
    }

    private void startDelay(long delayMs) {
        delaying = true;
        // onDelayEnd runs on the main thread after the delay and calls requestAds again.
        ThreadHelper.postDelayedMain(this::onDelayEnd, delayMs);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (delayMs / 1000) + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void onDelayEnd() {
        // Must be cleared before requestAds, because loadAds returns early while delaying is set.
        delaying = false;
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        requestAds();
    }

    private boolean isLoading() {
        return loading.get();
    }

    /**
     * Returns what isConfigExpired reports for the cached high-eCPM config; true makes requestAds
     * refetch the config before loading.
     */
    private boolean isHighEcpmEnabled() {
        HighEcpmPositionConfigBean bean = AdConfigCache.loadHighEcpmPositionConfig();
        return HighEcpmPositionManager.getInstance().isConfigExpired(bean);
    }

    private void decrementFailure(String key) {
        countLock.writeLock().lock();
        try {
            // Floors the count at zero, so an extra callback cannot drive it negative.
            int newCount = Math.max(0, failureCounts.get(key) - 1);
            failureCounts.put(key, newCount);
        } finally {
            countLock.writeLock().unlock();
        }
    }

    /**
     * Looks the type up in the success configs first and returns its minCacheAdCount. A type found
     * only in the error configs, or in neither, yields 0, which makes shouldLoadPosition false for
     * it.
     */
    private int getMinCacheCount(int adPositionType) {
        if (poolConfig != null && poolConfig.poolConfigs != null) {
            List<BottomAdPoolConfig.SuccessPositionConfigItem> successPositionConfigs = poolConfig.poolConfigs;
            for (BottomAdPoolConfig.SuccessPositionConfigItem config : successPositionConfigs) {
                int posType = config.getAdPositionType();
                if (adPositionType == posType) {
                    int minCacheCount = config.minCacheAdCount;
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + minCacheCount);
                    return minCacheCount;
                }
            }
        }

        if (poolConfig != null && poolConfig.errorPoolConfigs != null) {
            List<BottomAdPoolConfig.ErrorPositionConfigItem> errorPositionConfigItems = poolConfig.errorPoolConfigs;
            for (BottomAdPoolConfig.ErrorPositionConfigItem config : errorPositionConfigItems) {
                int posType = config.getAdPositionType();
                if (adPositionType == posType) {
                    LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + config.getAdPoolId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + config.errorMsg + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return 0;
                }
            }
        }
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return 0;
    }

    /**
     * Success items go before error items, so the walk reaches them first; a LinkedList keeps
     * removing the head cheap.
     */
    private List<BottomAdPoolConfig.BottomAdPoolConfigItem> collectItems(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> items = new LinkedList<>();
        if (config.poolConfigs != null && !config.poolConfigs.isEmpty()) {
            items.addAll(config.poolConfigs);
        }
        if (config.errorPoolConfigs != null && !config.errorPoolConfigs.isEmpty()) {
            items.addAll(config.errorPoolConfigs);
        }
        return items;
    }

    /**
     * A type needs loading while its cached count is below its minimum; for example, 1 cached with
     * a minimum of 2 gives true, and 2 of 2 gives false.
     */
    private boolean shouldLoadPosition(int adPositionType) {
        int cachedCount = getCachedAdCount(adPositionType);
        int minCacheCount = getMinCacheCount(adPositionType);
        boolean should = cachedCount < minCacheCount;
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + minCacheCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + should);
        return should;
    }

    /**
     * Checks every success-config type: one short cache is enough to schedule a retry, while all
     * full ends the round and resets retryCount.
     */
    private void checkPositions() {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean hasEmpty = false;
        for (int type : positionTypes) {
            if (shouldLoadPosition(type)) {
                hasEmpty = true;
            }
        }
        if (hasEmpty) {
            scheduleRetry();
        } else {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount.set(0);
        }
    }

    /**
     * Only success-config types are recorded, so error-pool types never cause a retry in
     * checkPositions.
     */
    private void cachePositionTypes(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.SuccessPositionConfigItem> configs = config.poolConfigs;
        positionTypes.clear();
        if (configs != null) {
            for (PositionConfigBean bean : configs) {
                int key = bean.getAdPositionType();
                positionTypes.add(key);
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            }
        }
    }

    /**
     * Starts a walk only when a config exists and no walk or delay is active; each of the three
     * early returns leaves all state untouched.
     */
    public void loadAds() {
        if (poolConfig == null) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isLoading()) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isDelaying()) {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Each call builds a fresh list, so positions skipped or used up in an earlier walk are
        // looked at again.
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> items = collectItems(poolConfig);
        if (!items.isEmpty()) {
            loadItems(items);
        } else {
            LogUtil.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Static entry point the load listener uses to release a type's in-flight count.
     */
    public static void decrementFailureCount(AdPoolManager manager, String key) {
        manager.decrementFailure(key);
    }
}
