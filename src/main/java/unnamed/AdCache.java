package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public abstract class AdCache {

    public String tag = StringDecoder.decode(new byte[]{}
            , new byte[]{});

    public boolean closed = false;

    // 广告位广告加载器缓存集合
    public final Map<String, ConcurrentSkipListSet<CachedAd>> slots = new ConcurrentHashMap<>();

    public AdCache() {
    }

    public AdCache(String code) {
        tag += StringDecoder.decode(new byte[]{}
                , new byte[]{}) + code;
    }

    // 移除过期的加载器
    public void purgeExpired(ConcurrentSkipListSet<CachedAd> set) {
            if (set == null) {
                return;
            }
            boolean purged = false;
            int status = -1;
            for (CachedAd ad : set) {
                AdLoader loader = ad.loader;
                status = loader.getStatus();
                if (ad.isStale()) {
                    purged = true;
                    recordResult(loader, 1);
                    CachedAd newAd = findBestCached(ad);
                    boolean result = set.remove(ad);
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}
                            , new byte[]{})
                            , StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + loader.getPositionId()
                                    + StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + loader.getSourceName()
                                    + StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + loader.getPriority()
                                    + StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + result);
                    discardLoader(ad.loader, newAd != null ? newAd.loader : null);
                } else if (loader.isInvalid()) {
                    purged = true;
                    recordResult(loader, 2);
                    set.remove(ad);
                }
            }
            if (purged && set.size() == 0)
                onEmpty(status);
    }

    public void onEmpty(int status) {
    }

    public boolean hasAvailable(String str) {
        return hasLoader(str, null, null
                , !isStrictMode());
    }

    // 是否有匹配的广告加载器
    public boolean hasMatch(String str, String str2, String str3) {
        return hasLoader(str, str2, str3
                , !isStrictMode());
    }

    public int countAvailable(String str, boolean z) {
            if (str == null) {
                return 0;
            }
            if (slots.containsKey(str)) {
                AdLoader loader;
                ConcurrentSkipListSet<CachedAd> set = slots.get(str);
                if (set != null && !set.isEmpty()) {
                    purgeExpired(set);
                }

                // 实际可用的广告
                List<CachedAd> linkedList = new ArrayList<>();
                if (set != null) {
                    for (CachedAd entry : set) {
                        loader = entry.loader;
                        if (loader != null) {
                            if (z) {
                                linkedList.add(entry);
                            } else if (!isUnused(loader)) {
                                linkedList.add(entry);
                            }
                        }
                    }
                }
                return linkedList.size();
            }
            return 0;
    }

    public boolean isUnused(AdLoader adLoader) {
        return adLoader != null && adLoader.getStatus() == 0
                && !adLoader.isShown();
    }

/**
 * ==================================================== 查询存储 ====================================================
 */

    public Collection<? extends SortedSet<CachedAd>> getAllSets() {
        return slots.values();
    }

    public Set<CachedAd> getEntries(String str) {
        return getLoaders(str, false);
    }

    public void putAll(String str, Set<CachedAd> set) {
        putLoaders(str, set, null);
    }

    public Set<CachedAd> getLoaders(String str, boolean z) {
        if (str == null) {
            return null;
        }
        if (slots.containsKey(str)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(str);
            if (z && set != null && set.size() > 0) {
                purgeExpired(set);
            }
            return set;
        }
        return null;
    }

    public void putLoaders(String str, Set<CachedAd> set, Set<CachedAd> set2) {
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str + StringDecoder.decode(
                new byte[]{}, new byte[]{}));

        if (set == null || set.isEmpty()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + str + StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            return;
        }
        for (CachedAd ad : set) {
            if (ad != null && ad.loader.isInvalid()) {
                set2.add(ad);
            }
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + set.toString());
        ConcurrentSkipListSet<CachedAd> it = slots.get(str);
        if (it == null) {
            it = new ConcurrentSkipListSet<>();
            slots.put(str, it);
        }

        if (set2 == null || set2.size() == 0) {
            it.addAll(set);
        } else {
            for (CachedAd concurrentSkipListSet : set) {
                if (!set2.contains(concurrentSkipListSet)) {
                    it.add(concurrentSkipListSet);
                } else {
                    LogUtil.logWarn(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + str + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + concurrentSkipListSet.loader.getSourceName() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                }
            }
        }
        trimOverflow(it, set.iterator().next().loader);
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + it.toString());
        set.clear();
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + set.toString());
    }

    public void storeLoader(String str, AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        int i;
        if (!adLoader.isActive()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + str + StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + (adLoader.getController() != null ? adLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
            return;
        }
        if (adLoader.isInvalid()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + str + StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + (adLoader.getController() != null ? adLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
            return;
        }
        AdLoadController controller = adLoader.getController();
        int i2 = 1;
        if (controller != null) {
            if (controller.isReadyToShow() || controller.isStale()) {
                adLoader.markDone();
                i = 1;
            } else if (controller.isFlag64Set()) {
                adLoader.prepareRetry();
                i = 0;
            } else if (controller.hasFallbackConfig()) {
                adLoader.advanceStep();
                i = 0;
            } else {
                i = 1;
            }
        } else {
            i = 1;
        }
        AdLoader nextLoader = adLoader;
        ConcurrentSkipListSet<CachedAd> it;
        if (slots.containsKey(str)) {
            it = slots.get(str);
            if (it == null) {
                it = new ConcurrentSkipListSet<>();
            }
        } else {
            it = new ConcurrentSkipListSet<>();
            slots.put(str, it);
        }
        it.add(CachedAd.createNow(nextLoader));
        nextLoader.setCachedIn(this, str);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + str + StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + nextLoader.getSourceName() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + nextLoader.getPriority() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + (nextLoader.getController() != null ? nextLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
        }
        if (i != 0) {
            trimOverflow(it, adLoader);
        }
        if (controller == null || !controller.isLoggingEnabled() || adLoader.getListener() == null) {
            i2 = 0;
        }
        assignIndexes(it, i2);
        slots.put(str, it);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + str + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + it.toString());
        }
    }

    public void removeLoader(String str, AdLoader adLoader) {
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str);
        if (str == null) {
            return;
        }
        if (slots.containsKey(str)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(str);
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + str + StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + set.toString());
            }
            if (!set.isEmpty()) {
                CachedAd createNow = CachedAd.createNow(adLoader);
                boolean remove = set.remove(createNow);
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + remove);
                if (remove) {
                    LogUtil.logInfo(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + str + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + (adLoader.getController() == null ? "" : adLoader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + str + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + set.toString());
                    }
                } else {
                    rebuildSet(str, set, createNow);
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + str + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slots.get(str).toString());
                    }
                }
            }
        }
    }

    public void clearKey(String str) {
        if (str == null) {
            return;
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + str + StringDecoder.decode(
                new byte[]{}
                , new byte[]{}));
        if (slots.containsKey(str)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(str);
            if (set != null) {
                set.clear();
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfo(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + str + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + set.toString());
                }
            }
        }
    }

/**
 * ==================================================== 判断 ====================================================
 */
    // 是否有相匹配的广告加载器
    public boolean hasLoaderFor(String str, boolean z) {
        return hasLoader(str, null, null, z);
    }

    // 是否有相匹配的广告加载器
    public boolean hasLoader(String str, String str2, String str3, boolean z) {
            if (str == null) {
                return false;
            }
            if (slots.containsKey(str)) {
                ConcurrentSkipListSet<CachedAd> set = slots.get(str);
                if (set != null && !set.isEmpty()) {
                    purgeExpired(set);
                }
                if (set == null || set.isEmpty()) {
                    return false;
            }
            boolean isPriorityKey = false;

            if (str.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{})) &&
                    ConfigManager.getInstance().isSourceAllowed(str2)) {
                    isPriorityKey = true;
            }

            if (isPriorityKey) {
                for (CachedAd ad : set) {
                    AdLoader loader = ad.loader;
                    if (z) {
                        // 允许使用已使用过的，直接使用
                    } else if (isUnused(loader)) {
                        // 未使用过，跳过
                        continue;
                    }
                    // 无匹配的广告信息，跳过
                    if ((TextUtils.isEmpty(loader.getPositionId()) || !loader.getPositionId()
                            .equals(str2)) && (TextUtils.isEmpty(loader.getAdId())
                            || !loader.getAdId().equals(str3))) {
                        continue;
                    }
                    return true;
                }
            } else {
                if (z) {
                    return true;
                }
                for (CachedAd CacheAdLoader : set) {
                    if (CacheAdLoader.loader.getStatus() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

/**
 * ==================================================== 获取 ====================================================
 */

    public AdLoader findLoader(String slotKey, String adId, int requestType) {
            if (adId == null) {
                return null;
            }
            if (slots.containsKey(slotKey)) {
                ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
                if (set == null) {
                    return null;
                }
                for (CachedAd entry : set) {
                    if (!entry.isStale()) {
                        AdLoader loader = entry.loader;
                        if (loader != null && !loader.isInvalid()) {
                            if (adId.equals(loader.getAdId()) && matchesType(loader, requestType)) {
                                return loader;
                            }
                        }
                    }
                }
            }
            return null;
    }

    private boolean matchesType(AdLoader loader, int requestType) {
        if (requestType == 1) {
            return loader.isBidding() || loader.isPreloaded();
        }
        return !loader.isBidding() && !loader.isPreloaded();
    }

    // 获取加载器
    public AdLoader pollLoader(AdRequest request) {
        String str = request.getSlotKey();
        boolean verbose = request.isVerbose();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();
        AdLoader best = request.getPreferred();
        boolean preloadAllowed = request.isPreloadAllowed();
        boolean skipFallback = request.isSkipFallback();
        CachedAd ad;
        AdLoader loader;
        if (!slots.containsKey(str)) {
            return null;
        }
        ConcurrentSkipListSet<CachedAd> concurrentSkipListSet = slots.get(str);
        if (concurrentSkipListSet == null || concurrentSkipListSet.isEmpty()) {
            return null;
        }

        // 清除过期的广告加载器
        purgeExpired(concurrentSkipListSet);
        if (concurrentSkipListSet.isEmpty())
            return null;

        boolean preferredFallback = false;
        boolean removedAny = false;
        boolean isPriorityKey = false;

        if (str.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{})) &&
                ConfigManager.getInstance().isSourceAllowed(reqName)) {
                isPriorityKey = true;
            }

        Iterator<CachedAd> it = concurrentSkipListSet.iterator();
        int removeAd = -1;
        while (it.hasNext()) {
                ad = it.next();
            loader = ad.loader;
            removeAd = loader.getStatus();
            // 只使用reqName或cpPosId相匹配的广告
            if (isPriorityKey) {
                boolean isTargetAd = TextUtils.isEmpty(loader.getPositionId())
                        || !loader.getPositionId().equals(reqName);
                boolean isBidAd = TextUtils.isEmpty(loader.getAdId())
                        || !loader.getAdId().equals(cpPosId);
                    // 无匹配的广告信息，跳过
                if (isTargetAd && isBidAd) {
                        continue;
                    }
                }
            if (ad.isStale()) {
                    if (SdkCore.isDebugEnabled()) {
                    if (verbose) {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode( new byte[]{}, new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    recordResult(loader, 1);
                    it.remove();
                discardLoader(loader, null);
                removedAny = true;
            } else if (loader.isInvalid()) {
                    if (SdkCore.isDebugEnabled()) {
                    if (verbose) {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    recordResult(loader, 2);
                    it.remove();
                    removedAny = true;
                } else {
                    LogUtil.logInfo(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + reqName + StringDecoder.decode( new byte[]{}, new byte[]{}) + cpPosId);
                    if (!skipFallback && isStrictMode() && isUnused(loader)) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + str + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                new byte[]{}, new byte[]{}));
                    } else {

                        // 挑选广告源
                        CachedAd newAd = pickBestCandidate(request, ad, concurrentSkipListSet);
                        AdLoader newLoader = newAd.loader;
                        if (preloadAllowed && AdLoaderUtil.hasMatch(newLoader)) {
                            LogUtil.logDebug(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + newLoader.getStatus() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + newLoader.getAdId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                            if (best == null || newLoader != best) {
                                AnalyticsReporter.reportCodeEvent2(newLoader.getReport(), 1);
                            } else {
                                preferredFallback = true;
                            }
                        } else {
                            if (preferredFallback && newLoader != best) {
                                AnalyticsReporter.reportCodeEvent2(best.getReport(), 1);
                            }
                            if (SdkCore.isDebugEnabled()) {
                                if (verbose) {
                                    LogUtil.logInfo(tag, StringDecoder.decode(
                                            new byte[]{}
                                            , new byte[]{}) + str + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}) + (newLoader.getController() != null ? newLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}));
                                } else {
                                    LogUtil.logInfo(tag, StringDecoder.decode(
                                            new byte[]{}
                                            , new byte[]{}) + str + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}) + (newLoader.getController() != null ? newLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}));
                                }
                            }
                            if (SdkCore.isDebugEnabled()) {
                                LogUtil.logInfo(tag, StringDecoder.decode(
                                        new byte[]{}
                                        , new byte[]{}) + str + StringDecoder.decode(
                                        new byte[]{}
                                        , new byte[]{}) + concurrentSkipListSet.toString());
                            }
                            if (!verbose) {
                                newLoader.release();
                            }
                            newLoader.getReport().setEcpmFloor(-1.0d);
                            return newLoader;
                        }
                    }
                }
        }
        if (removedAny && concurrentSkipListSet.size() == 0) {
            onEmpty(removeAd);
        }
        return null;
    }

    // 获取广告位的两条最佳广告加载器
    public AdLoader[] pollPair(AdRequest request) {
        AdLoader loader;
        int count;
        String str = request.getSlotKey();

        boolean verbose = request.isVerbose();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();

        // 初始最佳广告加载器
        AdLoader best = request.getPreferred();

        boolean preferAdList = request.isPreloadAllowed();

        CachedAd lastPicked;
        AdLoader[] adLoaders = new AdLoader[]{null, null};
        if (!slots.containsKey(str)) {
            return adLoaders;
        }
        ConcurrentSkipListSet<CachedAd> concurrentSkipListSet = slots.get(str);
        if (concurrentSkipListSet != null && !concurrentSkipListSet.isEmpty()) {
            // 清理过期广告
            purgeExpired(concurrentSkipListSet);
            if (concurrentSkipListSet.isEmpty()) {
                return adLoaders;
            }
            Iterator<CachedAd> it = concurrentSkipListSet.iterator();
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}));

            boolean isPriorityKey = false;
            if (str.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))
                    && ConfigManager.getInstance().isSourceAllowed(reqName)) {
                isPriorityKey = true;
            }

            // 共获取两条广告源
            int count2 = 0;
            count = 0;
            lastPicked = null;
            while (it.hasNext() && count2 < 2) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + count2);
                CachedAd entry = it.next();
                loader = entry.loader;
                if (isPriorityKey) {
                    boolean z3 = TextUtils.isEmpty(loader.getPositionId()) || !loader.getPositionId().equals(reqName);
                    if (z3) {
                        boolean z4 = TextUtils.isEmpty(loader.getAdId()) || !loader.getAdId().equals(cpPosId);
                        if (z4) {
                            continue;
                        }
                    }
                }
                if (entry.isStale()) {
                    if (SdkCore.isDebugEnabled()) {
                        if (verbose) {
                            LogUtil.logInfo(tag,
                                    StringDecoder.decode( new byte[]{}, new byte[]{})
                                            + str +
                                            StringDecoder.decode(new byte[]{}, new byte[]{})
                                            + loader.getSourceName() +
                                            StringDecoder.decode(new byte[]{}, new byte[]{})
                                            + (loader.getController() == null ?
                                            "" :
                                            loader.getController().getEffectivePositionKey()) +
                                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    it.remove();
                    discardLoader(loader, null);
                } else if (loader.isInvalid()) {
                    if (SdkCore.isDebugEnabled()) {
                        if (verbose) {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    it.remove();
                } else if (!preferAdList || !AdLoaderUtil.hasMatch(loader)) {
                    if (SdkCore.isDebugEnabled()) {
                        if (verbose) {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + (loader.getController() != null ? loader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + str + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + (loader.getController() != null ? loader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + str + StringDecoder.decode( new byte[]{}, new byte[]{}) + concurrentSkipListSet.toString());
                    }
                    loader.getReport().setEcpmFloor(-1.0d);
                    adLoaders[count] = loader;
                    count++;
                    lastPicked = entry;
                    count2 = count;
                } else {
                    LogUtil.logDebug(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + str + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + loader.getStatus() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (best != null && loader == best) {
                        LogUtil.logDebug(StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}), StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getPositionId() + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}));
                    } else {
                        AnalyticsReporter.reportCodeEvent2(loader.getReport(), 1);
                    }
                }
            }
        } else {
            count = 0;
            lastPicked = null;
        }

        if (count > 0 && (!TextUtils.isEmpty(reqName) || !TextUtils.isEmpty(cpPosId))) {
            AdLoader loader2 = pickBestCandidate(request, lastPicked, concurrentSkipListSet).loader;
            if (count == 2) {
                AdLoader loader3 = adLoaders[0];
                AdLoader loader4 = adLoaders[1];
                if (loader2 != loader3 && loader2 != loader4) {
                    if (loader3.getPriority() == loader4.getPriority()) {
                        adLoaders[0] = loader2;
                        adLoaders[1] = loader3;
                    } else {
                        adLoaders[1] = loader2;
                    }
                } else if (loader3.getPriority() == loader4.getPriority() && loader4 == loader2) {
                    AdLoader loader5 = adLoaders[0];
                    adLoaders[0] = adLoaders[1];
                    adLoaders[1] = loader5;
                }
            } else {
                adLoaders[0] = loader2;
            }
        }
        if (!verbose) {
            for (int i = 0; i < 2; i++) {
                AdLoader loader6 = adLoaders[i];
                if (loader6 != null) {
                    loader6.release();
                }
            }
        }
        return adLoaders;
    }

    private CachedAd findBestCached(CachedAd adData) {
        String key = adData.loader.getController() != null ?
                StringDecoder.decode(new byte[]{}
                , new byte[]{}) + adData.loader.getController().getLoadId() : "";
        String key2 = adData.loader.getController() != null ?
                StringDecoder.decode(new byte[]{}
                , new byte[]{}) + adData.loader.getController().getLoadCountText() : "";
        String positionKey = adData.loader.getController() != null ? adData.loader.getController().getEffectivePositionKey() : "";
        CachedAd best = null;
        try {
            for (final String k : slots.keySet()) {
                if (!k.equals(key) && !k.equals(key2) && !k.equals(positionKey))
                    continue;
                final ConcurrentSkipListSet<CachedAd> set = slots.get(k);
                if (set == null || set.size() == 0)
                    continue;
                if (best == null) {
                    best = set.first();
                } else if (best.loader.getEcpm() < set.first().loader.getEcpm()) {
                    best = set.first();
                }
            }
        } catch (NoSuchElementException ignored) {
        }
        return best;
    }

    // 返回ECPM较高的加载器
    private AdLoader pickHigherEcpm(AdLoader loader, AdLoader other) {
        if (loader == null) {
            return other;
        }
        if (other == null) {
            return loader;
        }
        return !(loader.getEcpm() >= other.getEcpm()) ? other : loader;
    }

    public boolean isStrictMode() {
        return ConfigManager.getInstance().isReqFreqEnabled();
    }

    private void discardLoader(AdLoader loader, AdLoader fallbackLoader) {
        if (!ConfigManager.getInstance().isReqFreqEnabled()) {
            LogUtil.logDebug(StringDecoder.decode(
                    new byte[]{}, new byte[]{})
                    , StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + loader.getAdSource().getSourceId() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + loader.getPositionId() + " " + loader.getSourceName() + " " + loader.getPriority() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
            LogUtil.logDebug(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}), StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + loader.getPositionId() + " " + loader.getSourceName() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}), StringDecoder.decode(
                new byte[]{}
                , new byte[]{}));
        if (loader == null || loader.getStatus() != 0) {
            LogUtil.logDebug(StringDecoder.decode(
                    new byte[]{}, new byte[]{}), StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + loader.getAdSource().getSourceId() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + loader.getPositionId() + " " + loader.getSourceName() + " " + loader.getPriority() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}), StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + loader.getAdSource().getSourceId() + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + loader.getPositionId() + " " + loader.getSourceName() + " " + loader.getPriority() + StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        if (loader.getController() != null) {
            AdLoadHelper.showAdWithFallback(loader, fallbackLoader);
        } else {
            LogUtil.logWarn(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}), StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}));
        }
        LogUtil.logDebug(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}), StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + loader.getAdSource().getSourceId() + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + loader.getPositionId() + " " + loader.getSourceName() + " " + loader.getPriority() + StringDecoder.decode(
                new byte[]{}, new byte[]{}));
    }

    private void recordResult(AdLoader loader, int skipReason) {

        if (loader == null) {
            return;
        }
        AdPositionInfo positionInfo = loader.getReport();
        String codeSId = null;
        if (loader.getController() != null)
            codeSId = loader.getController().getPositionIdText();
        if (!TextUtils.isEmpty(codeSId)) {
            positionInfo.setAdKey(dumpKey(codeSId));
        }
        AnalyticsReporter.reportCodeEvent(positionInfo, codeSId, skipReason, loader.getSourceName());
    }

    public String dumpKey(String str) {
        StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> set = slots.get(str);
        if (set != null) {
            stringBuilder.append(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}));
            stringBuilder.append(str);
            stringBuilder.append(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            for (CachedAd concurrentSkipListSet : set) {
                stringBuilder.append(concurrentSkipListSet.loader.getSourceName());
                stringBuilder.append(StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
        }
        return stringBuilder.toString();
    }

    public String dumpAll() {
        StringBuffer stringBuilder = new StringBuffer(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        for (String str : slots.keySet()) {
            if (str.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))) {
                continue;
            }
            ConcurrentSkipListSet<CachedAd> set = slots.get(str);
            if (set != null) {
                stringBuilder.append(str);
                stringBuilder.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
                stringBuilder.append(set.toString());
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    public String dumpPrefixed() {
        StringBuffer stringBuilder = new StringBuffer(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        for (String str : slots.keySet()) {
            if (str.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))) {
                ConcurrentSkipListSet<CachedAd> set = slots.get(str);
                if (set != null) {
                    stringBuilder.append(str);
                    stringBuilder.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
                    stringBuilder.append(set.toString());
                    stringBuilder.append("\n");
                    stringBuilder.append("\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    private void assignIndexes(ConcurrentSkipListSet<CachedAd> set,
                               int i) {
        if (set == null) {
            return;
        }
        for (CachedAd concurrentSkipListSet : set) {
            concurrentSkipListSet.loader.setIndex(i);
            i++;
        }
    }

    private void trimOverflow(ConcurrentSkipListSet<CachedAd> adCache, AdLoader adLoader) {

        if (this.closed) {
            return;
        }
        if (adCache == null || adCache.size() < 1) {
            return;
        }
        AdLoader cAL = null;
        if (adLoader == null) {
            CachedAd cAD = adCache.first();
            cAL = cAD.loader;
        } else {
            cAL = adLoader;
        }
        int limit = ConfigManager.getInstance().getCacheLimit();
        if (adCache.size() > limit) {
            ConcurrentSkipListSet<CachedAd> concurrentSkipListSet = new ConcurrentSkipListSet<>();
            LogUtil.logDebug(StringDecoder.decode( new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + limit + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCache.size());
            CachedAd firstCachedAd = adCache.first();
            ArrayList<CachedAd> arrayList = new ArrayList<>();
            for (CachedAd ad : adCache) {
                AdLoader loader = ad.loader;
                if (!loader.isExpired()) {
                    concurrentSkipListSet.add(ad);
                } else {
                    if (ad.isStale()) {
                        boolean remove = adCache.remove(ad);
                        LogUtil.logDebug(StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}), StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getPositionId() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + remove + StringDecoder.decode( new byte[]{}, new byte[]{}) + Integer.toHexString(ad.hashCode()));
                        discardLoader(loader, firstCachedAd.loader);
                    } else if (loader.getStatus() == 0 && !loader.isInvalid()) {
                        arrayList.add(ad);
                    } else {
                        concurrentSkipListSet.add(ad);
                    }
                }
            }
            Collections.sort(arrayList, (lhs, rhs) -> {
                if (lhs.loader.getEcpm() > rhs.loader.getEcpm()) {
                    return -1;
                }
                if (lhs.loader.getEcpm() < rhs.loader.getEcpm()) {
                    return 1;
                }
                return lhs.getLoadTime() > rhs.getLoadTime() ? -1 : 1;
            });
            LogUtil.logDebug(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}), StringDecoder.decode( new byte[]{}, new byte[]{}) + arrayList.size());
            if (arrayList.size() > limit) {
                int currentIndex = 0;
                for (final CachedAd ad2 : arrayList) {
                    if (++currentIndex <= limit) {
                        concurrentSkipListSet.add(ad2);
                    } else {
                        final AdLoader concurrentSkipListSet2 = ad2.loader;
                        boolean z = cAL.getController() != null && cAL.getController().offerLoader(concurrentSkipListSet2);
                        boolean z2 = concurrentSkipListSet2.getCacheController() != null && concurrentSkipListSet2.getCacheController().offerLoader(concurrentSkipListSet2);
                        if (z || z2 || concurrentSkipListSet2.getRetryCount() > 0) {
                            concurrentSkipListSet.add(ad2);
                            LogUtil.logDebug(StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}), StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + concurrentSkipListSet2.getPositionId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + concurrentSkipListSet2.getSourceName() + StringDecoder.decode( new byte[]{}, new byte[]{}) + concurrentSkipListSet2.getPriority() + StringDecoder.decode( new byte[]{}, new byte[]{}) + Integer.toHexString(ad2.hashCode()));
                        } else {
                            boolean remove2 = adCache.remove(ad2);
                            LogUtil.logDebug(StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}), StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + concurrentSkipListSet2.getPositionId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + concurrentSkipListSet2.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + concurrentSkipListSet2.getPriority() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + remove2 + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + Integer.toHexString(ad2.hashCode()));
                            discardLoader(concurrentSkipListSet2, firstCachedAd.loader);
                        }
                    }
                }
            } else {
                concurrentSkipListSet.addAll(arrayList);
            }
            if (concurrentSkipListSet.size() > 0 && concurrentSkipListSet.size() != adCache.size()) {
                adCache.clear();
                adCache.addAll(concurrentSkipListSet);
            }
            if (SdkCore.isDebugEnabled()) {
                for (CachedAd cached : adCache) {
                    AdLoader loader = cached.loader;
                    LogUtil.logDebug(StringDecoder.decode(
                            new byte[]{}, new byte[]{}), new StringBuilder().append(StringDecoder.decode( new byte[]{}, new byte[]{})).append(loader.getPositionId()).append(StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{})).append(loader.getSourceName()).append(StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{})).append(Integer.toHexString(cached.hashCode())).append(StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{})).append(loader.getStatus() == 0).append(StringDecoder.decode(
                        new byte[]{}, new byte[]{})).append((SystemClock.elapsedRealtime() - cached.getLoadTime()) / 1000).append(StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{})).append(loader.getEcpm()).toString());
                }
            }
        }
    }

    private boolean hasPriorityLoaders(String slotId) {
        if (slotId == null) {
            return false;
        }
        if (slots.containsKey(slotId)) {
            ConcurrentSkipListSet<CachedAd> cached = slots.get(slotId);
            if (cached != null && !cached.isEmpty()) {
                purgeExpired(cached);
            }

            List<CachedAd> entries = new ArrayList<>();
            if (cached != null) {
                for (CachedAd entry : cached) {
                    AdLoader loader = entry.loader;
                    if (loader != null && loader.getStatus() > 0) {
                        entries.add(entry);
                    }
                }
            }

            return !entries.isEmpty();
        }
        return false;
    }

    private void rebuildSet(String key, ConcurrentSkipListSet<CachedAd> set,
                            CachedAd CacheAdLoader) {
        if (CacheAdLoader == null) {
            return;
        }
        LogUtil.logWarn(tag, StringDecoder.decode( new byte[]{}, new byte[]{}) + CacheAdLoader.loader.getSourceName());
        List<CachedAd> arrayList = new ArrayList<>(set);
        CachedAd CacheAdLoader2 = null;
        for (CachedAd cAL : arrayList) {
            if (cAL.loader == CacheAdLoader.loader) {
                CacheAdLoader2 = cAL;
                break;
            }
        }
        if (CacheAdLoader2 != null) {
            arrayList.remove(CacheAdLoader2);
        }
        slots.put(key, new ConcurrentSkipListSet<>(arrayList));
    }

    // 挑选广告源
    private CachedAd pickBestCandidate(AdRequest request, CachedAd CachedAd,
                                       ConcurrentSkipListSet<CachedAd> cache) {

        String slotKey = request.getSlotKey();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();
        boolean skipFallback = request.isSkipFallback();
        boolean preloadAllowed = request.isPreloadAllowed();

        if (TextUtils.isEmpty(reqName) && TextUtils.isEmpty(cpPosId)) {
            return CachedAd;
        }
        ArrayList<CachedAd> arrayList = new ArrayList<>();
        double priority = CachedAd.loader.getPriority();

        for (CachedAd CacheAdLoader : cache) {
            AdLoader loader = CacheAdLoader.loader;
            if (loader != null && !CacheAdLoader.isStale()) {
                if (!loader.isInvalid()) {
                    if (CacheAdLoader != CachedAd) {
                        if (skipFallback || !isStrictMode() || !isUnused(loader)) {
                            if (!preloadAllowed || !AdLoaderUtil.hasMatch(loader)) {
                                if (priority != loader.getPriority()) {
                                    break;
                                }
                                if (arrayList.size() == 0) {
                                    arrayList.add(CachedAd);
                                }
                                arrayList.add(CacheAdLoader);
                            }
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                }
            }
        }
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, (cache1, cache2)->{
                boolean idEquals1 = cache1.loader.getPositionId().equals(reqName);
                boolean idEquals2 = cache2.loader.getPositionId().equals(reqName);
                boolean cpIdEquals1 = (cache1.loader.getAdId() != null
                        && cache1.loader.getAdId().equals(cpPosId));
                boolean cpIdEquals2 = (cache2.loader.getAdId() != null
                        && cache2.loader.getAdId().equals(cpPosId));

                if (idEquals1 && idEquals2) {
                    return cache1.getLoadTime() < cache2.getLoadTime() ? -1 : 1;
                } else if (idEquals1) {
                    return -1;
                } else if (idEquals2) {
                    return 1;
                } else if (cpIdEquals1 && cpIdEquals2) {
                    return cache1.getLoadTime() < cache2.getLoadTime() ? -1 : 1;
                } else if (cpIdEquals1) {
                    return -1;
                } else if (cpIdEquals2) {
                    return 1;
                }
                return cache1.getLoadTime() < cache2.getLoadTime() ? -1 : 1;
            });
            logCandidates(arrayList, slotKey, reqName, cpPosId);
            CachedAd best = arrayList.get(0);
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + slotKey + StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + best.loader.getPositionId() + StringDecoder.decode( new byte[]{}, new byte[]{}) + best.loader.getSourceName());
            return best;
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode( new byte[]{}, new byte[]{}) + CachedAd.loader.getSourceName());
        return CachedAd;
    }

    private void logCandidates(List<CachedAd> list, String str, String str2,
                               String str3) {

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(str);
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(str2);
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(str3);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                StringDecoder.decode( new byte[]{}, new byte[]{}),
                Locale.CHINA);

        for (CachedAd CacheAdLoader : list) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

            sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.loader.getPositionId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.loader.getAdId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.loader.getSourceName());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.loader.getAdSource().getSourceId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.loader.getEcpm());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(CacheAdLoader.getLoadTime());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        }
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(tag, sb.toString());
    }

    public static class AdFactories {

        private final static AdCache2 stringFactory = new AdCacheManager4();
        private final static AdManager numberFactory = new AdLoadManager2();
        private final static AdLoaderManager sinkFactory = new AdLoaderRegistry();
        private final static AdLoaderCache loggerFactory = new LenientAdLoaderCache();

        private AdFactories() {
        }

        public static AdManager getNumberFactory() {
            return numberFactory;
        }

        public static AdLoaderManager getSinkFactory() {
            return sinkFactory;
        }

        public static AdLoaderCache getLoggerFactory() {
            return loggerFactory;
        }

        public static AdCache2 getStringFactory() {
            return stringFactory;
        }

    }

    public static AdCache2 stringFactory() {
        return AdFactories.getStringFactory();
    }

    public static AdManager forName(String str) {
        return new AdLoadManager2(str, true);
    }

    public static AdCache2 forKey(String str) {
        return new AdCacheManager4(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ) + str);
    }

    public static AdLoaderManager sinkFactory() {
        return AdFactories.getSinkFactory();
    }

    public static AdManager numberFactory() {
        return AdFactories.getNumberFactory();
    }

    public static AdLoaderCache forTag(String str) {
        return new LenientAdLoaderCache(StringDecoder.decode(
                new byte[]{}, new byte[]{}) + str);
    }

    public static AdLoaderCache getSink() {
        return AdFactories.getLoggerFactory();
    }
}
