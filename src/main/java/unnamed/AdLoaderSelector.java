/*
 * Picks a cached ad loader for an ad position from up to four caches and weighs the best hit
 * against an existing loader. Each cache is queried only if its own check passes: a high-eCPM
 * position check, a global supplier switch, a per-position cache flag, or a pool allowance.
 * selectLoaders ranks every hit in a sorted set and also reports a runner-up. selectBestLoader
 * keeps only the highest eCPM hit, and selectLoader calls it with removal enabled. Both keep the
 * existing loader when the best hit is that same loader, is cheaper, or ties on price without a
 * better getLoaderPriority score, unless a preloaded, in-timeout existing loader bypasses the
 * comparison.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 *     广告加载器选择策略：根据缓存、平台配置与价格优先级
 *     从各个维度挑选一个可用的 loader，并处理已有广告对比
 * </p>
 */
public class AdLoaderSelector {

    /**
     * 将非 null 的 loader 封装为 PrioritizedAd，加入集合
     */
    private static void addValidLoaders(Collection<PrioritizedAd> candidates, @Nullable AdLoader... loaders) {
        // A cache that returned no array leaves its result variable null, so the whole varargs
        // array arrives as null here rather than as an array holding null.
        if (loaders == null) {
            return;
        }
        // Every slot of a cache's returned array is added, including the second one, not just the
        // hit in slot 0.
        for (AdLoader la : loaders) {
            if (la == null) {
                continue;
            }
            PrioritizedAd candidate = new PrioritizedAd(la);
            // TreeSet decides duplicates with PrioritizedAd's compareTo, so a candidate that
            // compares equal to one already present is dropped and the earlier one stays.
            candidates.add(candidate);
        }
    }

    /**
     * 从各个缓存维度中挑选 loader，并与已有 loader 比较。
     * peek 为 true 时不从缓存中取出。
     *
     * @param id 广告位id
     * @param request 广告请求
     * @param loader 已存在的 loader
     * @param preloaded 是否使用已加载的 loader
     * @param peek 是否仅查看
     * @return 长度为2的数组：[0] 为选中的 loader（无则为 null），[1] 为次优的 loader
     */
    public static AdLoader[] selectLoaders(String id, AdLoadController request, AdLoader loader, boolean preloaded, boolean peek) {
        // The -1 stands for "no existing loader", so with a null loader any cached loader priced
        // above -1 wins the price check outright.
        double loaderPrice = (loader != null) ? loader.getEcpm() : -1;
        PositionConfigBean config = AdConfigCache.getPositionConfig(id);
        // Each cache is looked up by a different key: the effective position key for the number
        // cache, the load-count text for the string cache and the sink, and the load id plus
        // position and override ids for the supplier cache.
        String cacheKey = request.getEffectivePositionKey();
        String matchKey = request.getLoadCountText();
        String loadId = request.getLoadId();
        String loadCountLabel = request.getLoadCountText();
        String tag = request.getAdUnitName();

        AdLoader[] laKeyRet;
        // All four blocks below follow one pattern: if the check passes, query that cache and log
        // either slot 0's source id and eCPM or a miss. A failed check leaves the result null,
        // which addValidLoaders then skips.
        if (HighEcpmPositionManager.getInstance().shouldLoadPosition(id, config)) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laKeyRet = AdCache.stringFactory().getLoaders(matchKey, loader, preloaded);
            if (laKeyRet != null && laKeyRet[0] != null) {
                AdLoader la = laKeyRet[0];
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laKeyRet = null;
        }

        AdLoader[] laSupplierRet;
        if (AdConfigManager.isSupplierEnabled()) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laSupplierRet = AdCache.sinkFactory().getLoaders(loadId, id, request.getOverrideId(), loader, preloaded);
            if (laSupplierRet != null && laSupplierRet[0] != null) {
                AdLoader la = laSupplierRet[0];
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laSupplierRet = null;
        }

        AdLoader[] laNameRet;
        if (config != null && config.isEnableCache()) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laNameRet = AdCache.numberFactory().pollLoaderPair(cacheKey, loader, preloaded);
            if (laNameRet != null && laNameRet[0] != null) {
                AdLoader la = laNameRet[0];
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{},
                    new byte[]{}));
            laNameRet = null;
        }

        AdLoader[] laSinkRet;
        if (AdPoolManager.getInstance().isAdAllowed(id, config)) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laSinkRet = AdCache.getSink().getAll(loadCountLabel, loader, preloaded);
            if (laSinkRet != null && laSinkRet[0] != null) {
                AdLoader la = laSinkRet[0];
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + la.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            laSinkRet = null;
        }

        // 将所有不为空的 loader 放入有序集合
        NavigableSet<PrioritizedAd> candidates = new TreeSet<>();
        // Insertion order matters only on compareTo ties: the number-cache results are added
        // first, then the string cache, the sink and the supplier, so on a tie the earlier
        // source's loader is the one kept.
        addValidLoaders(candidates, laNameRet);
        addValidLoaders(candidates, laKeyRet);
        addValidLoaders(candidates, laSinkRet);
        addValidLoaders(candidates, laSupplierRet);
        // first is the lowest element under PrioritizedAd's ordering, and the selection treats it
        // as the top-ranked cached candidate.
        PrioritizedAd first = (!candidates.isEmpty()) ? candidates.first() : null;
        AdLoader bestLoader = (first != null) ? first.loader : null;  // 先把排在最前的 loader 记下来

        // 再把已有的 loader 也加入集合，以便取出排在其后的一个
        addValidLoaders(candidates, loader);
        // first is captured before the existing loader is added, so the existing loader can never
        // become the best pick, but higher() can return it as the runner-up. If it compares equal
        // to an element already in the set, it is not added and cannot appear.
        PrioritizedAd higher = (first != null && !candidates.isEmpty()) ? candidates.higher(first) : null;
        AdLoader orderedSuper = (higher != null) ? higher.loader : null;
        // Slot 0 stays null on every early return and is filled only once the cached best loader
        // is actually chosen at the end.
        AdLoader[] loaders = {null, orderedSuper};
        // 若有候选 loader，则对比价格
        if (bestLoader != null) {
            // The existing loader came back from a cache itself, so nothing replaces it and only
            // the runner-up is reported.
            if (bestLoader == loader) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
                return loaders;
            }
            double bestLoaderPrice = bestLoader.getEcpm();
            AdLogger.logDebug(tag,
                    DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceName() +
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceId() +
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice);
            // 满足条件时跳过比价
            if (preloaded && loader != null && AdLoaderUtil.isWithinTimeout(loader)) {
                // Reached when preloaded is true and the existing loader passes
                // AdLoaderUtil.isWithinTimeout. Price and priority are not compared, and control
                // falls through to take the cached best loader.
                AdLogger.logDebug(tag,
                        DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice);
            }
            else {
                // Example: cached 3.0 against existing 5.0 keeps the existing loader, and the
                // cheaper cached loader replaces the runner-up in slot 1.
                if (bestLoaderPrice < loaderPrice) {
                    AdLogger.logDebug(tag,
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice +
                                    DexCrypt.S(new byte[]{}, new byte[]{}) + loaderPrice +
                                    DexCrypt.S(new byte[]{}, new byte[]{}));
                    loaders[1] = bestLoader;
                    return loaders;
                }
                // This is an exact double equality, so only identical eCPM values reach the
                // priority tie-break.
                if (bestLoaderPrice == loaderPrice) {
                    // Example: both loaders are ready, the existing one has been shown (8) and the
                    // cached one is untouched (9). Since 8 >= 9 is false, the cached loader is
                    // taken. With a null existing loader the score is -1, so the cached one always
                    // wins and loader.getSourceId() is never reached with null.
                    int bestLoaderPriority = getLoaderPriority(bestLoader);
                    int loaderPriority = getLoaderPriority(loader);
                    // 价格相同时按优先级比较
                    if (loaderPriority >= bestLoaderPriority) {
                        AdLogger.logDebug(tag,
                                DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice +
                                        DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceId() +
                                        DexCrypt.S(new byte[]{}, new byte[]{}) + loader.getSourceId() +
                                        DexCrypt.S(new byte[]{}, new byte[]{}));
                        return loaders;
                    }
                }
            }
            // When peek is true the chosen loader stays in its cache, so a later call can select
            // it again.
            if (!peek) {
                bestLoader.removeFromCache();
            }
            // Slot 1 keeps the runner-up found through higher(), which can be the existing loader.
            loaders[0] = bestLoader;
        }
        return loaders;
    }

    /**
     * 收集广告位下各缓存维度中的 loader 并排序
     *
     * @param id 广告位 id
     * @param adType 广告类型
     * @return 已排序的 AdSlotInfo2 列表
     */
    public static List<AdSlotInfo2> getSortedLoaders(@NonNull String id, int adType) {
        PositionConfigBean config = AdConfigCache.getPositionConfig(id);
        // When the config is missing or its vAdPosId is null or empty, TextUtils.isEmpty sends the
        // lookup back to the plain position id.
        String vAdPosId = (config != null) ? config.getVAdPosId() : null;
        if (TextUtils.isEmpty(vAdPosId)) {
            vAdPosId = id;
        }
        // All three keys are the same text of adType, so the key, sink and supplier caches are
        // read under the same key.
        String loaderKey = String.valueOf(adType);
        String keyLoaderKey = String.valueOf(adType);
        String sinkKey = String.valueOf(adType);
        List<AdSlotInfo2> list = new ArrayList<>();
        boolean enableKeyFactory = HighEcpmPositionManager.getInstance().shouldLoadPosition(id, config);
        boolean enableSupplier = AdConfigManager.isSupplierEnabled();
        boolean enableCache = config != null && config.isEnableCache();
        boolean enableSink = AdPoolManager.getInstance().isAdAllowed(id, config);
        // Entries are appended as cache, key factory, sink, then supplier, using the same gates as
        // selectLoaders.
        if (enableCache) {
            Set<CachedAd> cacheEntries = AdCache.numberFactory().getEntries(vAdPosId, true);
            addLoaderItems(list, cacheEntries);
        }
        if (enableKeyFactory) {
            Set<CachedAd> keyLoaderEntries = AdCache.stringFactory().getEntries(keyLoaderKey, true);
            addLoaderItems(list, keyLoaderEntries);
        }
        if (enableSink) {
            Set<CachedAd> sinkEntries = AdCache.getSink().getEntries(sinkKey, true);
            addLoaderItems(list, sinkEntries);
        }
        if (enableSupplier) {
            Set<CachedAd> supplierEntries = AdCache.sinkFactory().getEntries(loaderKey, true);
            addLoaderItems(list, supplierEntries);
        }

        // Collections.sort is stable, so entries that LoaderComparator ranks equal keep the append
        // order above. A loader present in two caches' entry sets is listed twice, because the
        // list does not drop repeats.
        Collections.sort(list, new LoaderComparator());

        return list;
    }

    private static void addLoaderItems(List<AdSlotInfo2> list, Set<CachedAd> cacheEntries) {
        // A disabled gate never calls this, and a null or empty set from a cache adds nothing.
        if (cacheEntries == null || cacheEntries.size() == 0) {
            return;
        }
        for (CachedAd entry : cacheEntries) {
            // Only each entry's loader is carried into the result, and the entry's other data is
            // not copied.
            AdSlotInfo2 info = new AdSlotInfo2(entry.loader);
            list.add(info);
        }
    }

    /**
     * 获取广告加载器的优先级
     */
    private static int getLoaderPriority(@Nullable AdLoader loader) {
        // Scores run from -1 for a null loader up to 10. Higher scores favour the existing loader
        // in the equal-price tie-break, because it wins when its score is greater than or equal to
        // the cached loader's.
        if (loader == null) {
            return -1;
        }
        boolean isHotAd = loader.isShown();
        boolean isTopAd = loader.isClicked();
        boolean isPollingAd = loader.isClosed();
        boolean isReady = loader.isReady();
        // certainAd marks a ready loader that has not been shown, clicked or closed. It scores 9,
        // just below a loader that is not ready (10).
        boolean certainAd = isReady && !isHotAd && !isTopAd && !isPollingAd;
        int priority = 0;
        if (loader.isReady()) {
            if (certainAd) {
                priority = 9;
            }
            else if (isHotAd) {
                priority = 8;
            }
            else if (isTopAd) {
                priority = 7;
            }
            else if (isPollingAd) {
                priority = 6;
            }
            else {
                priority = 0;
            }
        }
        else {
            // A loader that is not ready gets the top score, so at equal price an existing unready
            // loader is never replaced by a cached one.
            priority = 10;
        }
        return priority;
    }

    /**
     * 从各个缓存维度中选出价格最高的 loader，并与传入的 loader 比较，选中时从缓存中取出
     *
     * @param id 广告位id
     * @param request 广告请求
     * @param loader 已有的广告loader
     * @param preloaded 是否使用已加载的 loader
     * @return 选中的缓存 loader；不应替换或未取到时返回 null
     */
    public static AdLoader selectLoader(String id, AdLoadController request, AdLoader loader, boolean preloaded) {
        // peek is always false here, so a loader returned by this method has already been removed
        // from its cache.
        return selectBestLoader(id, request, loader, preloaded, false);
    }

    /**
     * 返回两个 loader 中价格较高的一个；价格相同时返回 loader
     *
     * @param loader 当前待比较的 loader
     * @param candidate 候选 loader，可能为 null
     * @return 价格较高的那个 loader；若 candidate 为 null 则返回 loader
     */
    private static AdLoader pickHigherPrice(AdLoader loader, AdLoader candidate) {
        if (candidate != null) {
            // On equal eCPM the first argument wins, and a null first argument yields the
            // candidate. Both null gives null.
            return loader != null && loader.getEcpm() >= candidate.getEcpm() ? loader : candidate;
        }
        return loader;
    }

    /**
     * 在给定广告位与请求下，从各缓存维度中选出价格最高的 loader，并与当前 loader 比较。
     *
     * @param id 广告位 id
     * @param request 广告请求
     * @param loader 待与缓存 loader 比较的当前 loader，可为 null
     * @param preloaded 是否使用已加载的 loader
     * @param peek 为 true 时不从缓存中取出选中的 loader
     * @return 从缓存中选出的最优 loader；若不应用或未取到则返回 null
     */
    public static AdLoader selectBestLoader(String id, AdLoadController request, AdLoader loader, boolean preloaded, boolean peek) {
        // Same gates, keys and logging as selectLoaders, but each cache returns a single loader
        // instead of an array, and no runner-up is tracked.
        double loaderPrice = (loader != null) ? loader.getEcpm() : -1;
        PositionConfigBean config = AdConfigCache.getPositionConfig(id);
        String cacheKey = request.getEffectivePositionKey();
        String matchKey = request.getLoadCountText();
        String loadId = request.getLoadId();
        String loadCountLabel = request.getLoadCountText();
        String tag = request.getAdUnitName();   // 广告单元名称
        AdLoader ladKey = null;
        AdLoader ladNet = null;
        if (HighEcpmPositionManager.getInstance().shouldLoadPosition(id, config)) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            // The supplier and number-cache lookups below also pass true as their last argument,
            // and the sink lookup takes no such argument.
            ladKey = AdCache.stringFactory().getOrLoad(matchKey, loader, preloaded, true);
            if (ladKey != null) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladKey.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladKey.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
        }

        if (AdConfigManager.isSupplierEnabled()) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            ladNet = AdCache.sinkFactory().getLoader(loadId, id, request.getOverrideId(), loader, preloaded, true);
            if (ladNet != null) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladNet.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladNet.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
        }

        AdLoader ladName = null;
        if ((config != null) && config.isEnableCache()) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            ladName = AdCache.numberFactory().createLoader(cacheKey, loader, preloaded, true);
            if (ladName != null) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladName.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladName.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
        }

        AdLoader ladKeyLast = null;
        if (AdPoolManager.getInstance().isAdAllowed(id, config)) {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            ladKeyLast = AdCache.getSink().getOrCreate(loadCountLabel, loader, preloaded);
            if (ladKeyLast != null) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladKeyLast.getSourceId());
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}) + ladKeyLast.getEcpm());
            }
            else {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
            }
        }
        else {
            AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
        }

        // 在各缓存维度取到的 loader 中保留价格最高的一个
        AdLoader bestLoader = pickHigherPrice(ladKeyLast, ladNet);
        bestLoader = pickHigherPrice(ladKey, bestLoader);
        bestLoader = pickHigherPrice(ladName, bestLoader);
        // 若有候选 loader，则对比价格
        if (bestLoader != null) {
            // The cached best is the existing loader itself, so there is nothing to switch to, and
            // null tells the caller to keep what it has.
            if (bestLoader == loader) {
                AdLogger.logDebug(tag, DexCrypt.S(new byte[]{}, new byte[]{}));
                return null;
            }
            double bestLoaderPrice = bestLoader.getEcpm();
            AdLogger.logDebug(tag,
                    DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceName() +
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceId() +
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice);
            // 满足条件时跳过比价
            if (preloaded && loader != null && AdLoaderUtil.isWithinTimeout(loader)) {
                AdLogger.logDebug(tag,
                        DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice);
            }
            else {
                // Example: cached 3.0 against existing 5.0 returns null. With no existing loader,
                // loaderPrice is -1, so this branch needs a negative cached eCPM below -1.
                if (bestLoaderPrice < loaderPrice) {
                    AdLogger.logDebug(tag,
                            DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice +
                                    DexCrypt.S(new byte[]{}, new byte[]{}) + loaderPrice +
                                    DexCrypt.S(new byte[]{}, new byte[]{}));
                    return null;
                }
                if (bestLoaderPrice == loaderPrice) {
                    int bestLoaderPriority = getLoaderPriority(bestLoader);
                    int loaderPriority = getLoaderPriority(loader);
                    // 价格相同时按优先级比较
                    if (loaderPriority >= bestLoaderPriority) {
                        AdLogger.logDebug(tag,
                                DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoaderPrice +
                                        DexCrypt.S(new byte[]{}, new byte[]{}) + bestLoader.getSourceId() +
                                        DexCrypt.S(new byte[]{}, new byte[]{}) + loader.getSourceId() +
                                        DexCrypt.S(new byte[]{}, new byte[]{}));
                        return null;
                    }
                }
            }
            // Without peek the chosen loader is removed from its cache before returning, so it
            // cannot be handed out twice.
            if (!peek) {
                bestLoader.removeFromCache();
            }
            return bestLoader;
        }
        // No cache produced a loader, either because every gate was closed or because every lookup
        // missed.
        return null;
    }

}
