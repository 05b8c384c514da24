/*
 * Caches ad loaders per slot key, each slot holding a concurrent sorted set of CachedAd entries,
 * and hands loaders back out on request. Loaders come in through storeLoader or putLoaders, which
 * may cut a slot back with trimOverflow against the configured cache limit. The availability
 * checks and the poll methods first drop stale entries, which go to discardLoader, and invalid
 * loaders. pollLoader and pollPair walk a set in its sort order and let pickBestCandidate reorder
 * same-priority peers by position id, ad id and load time. Strict mode, read from ConfigManager,
 * decides whether unused loaders count and whether discards are passed on.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Declares no abstract methods, so it is abstract only in that it cannot be instantiated directly;
 * subclasses inherit the whole cache and can override onEmpty to react when a slot has been
 * emptied.
 */
public abstract class AdCache {

    /**
     * Log tag used by most of this instance's info and warning messages; the code-taking
     * constructor extends it.
     */
    public String tag = StringDecoder.decode(new byte[]{}
            , new byte[]{});

    /**
     * While true, trimOverflow returns at once, so sets can grow past the configured limit;
     * trimOverflow is the only method here that reads it.
     */
    public boolean closed = false;

    // 广告位广告加载器缓存集合
    public final Map<String, ConcurrentSkipListSet<CachedAd>> slots = new ConcurrentHashMap<>();

    public AdCache() {
    }

    /**
     * Appends a decoded separator and the given code to the base tag, so instances built for
     * different codes log under distinct tags.
     */
    public AdCache(String code) {
        tag += StringDecoder.decode(new byte[]{}
                , new byte[]{}) + code;
    }

    // 移除过期的加载器
    public void purgeExpired(ConcurrentSkipListSet<CachedAd> set) {
            // Walks the set with its weakly consistent iterator, so removing the current entry
            // inside the for-each is allowed and does not throw ConcurrentModificationException.
            // Stale entries are reported with reason 1, removed, and passed to discardLoader
            // together with the best related cached ad as fallback. Entries whose loader is
            // invalid are reported with reason 2 and only removed. A null set is ignored.
            if (set == null) {
                return;
            }
            boolean purged = false;
            // Holds the status of the last loader visited, not necessarily of a removed one; this
            // is the value onEmpty receives.
            int status = -1;
            for (CachedAd ad : set) {
                AdLoader loader = ad.loader;
                status = loader.getStatus();
                if (ad.isStale()) {
                    purged = true;
                    recordResult(loader, 1);
                    // Looked up before the stale entry is removed, so findBestCached still sees
                    // the full sets of the related keys; the result serves only as the fallback
                    // for the discard.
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
                    // newAd is null when no related key holds entries, in which case the discard
                    // gets no fallback loader.
                    discardLoader(ad.loader, newAd != null ? newAd.loader : null);
                } else if (loader.isInvalid()) {
                    purged = true;
                    recordResult(loader, 2);
                    set.remove(ad);
                }
            }
            // onEmpty fires only when this call removed something and left the set empty; a set
            // that was already empty does not trigger it here.
            if (purged && set.size() == 0)
                onEmpty(status);
    }

    /**
     * Hook for subclasses, empty here; purgeExpired and pollLoader call it with the last seen
     * loader status once their removals have emptied a slot's set.
     */
    public void onEmpty(int status) {
    }

    /**
     * includeUnused is the negation of isStrictMode, so with request frequency control on, a
     * non-priority slot counts as available only if one of its loaders has a status above 0.
     */
    public boolean hasAvailable(String slotKey) {
        return hasLoader(slotKey, null, null
                , !isStrictMode());
    }

    // 是否有匹配的广告加载器
    public boolean hasMatch(String slotKey, String reqName, String cpPosId) {
        // Same strict-mode rule as hasAvailable, but on priority keys a loader only counts when
        // its position id equals reqName or its ad id equals cpPosId.
        return hasLoader(slotKey, reqName, cpPosId
                , !isStrictMode());
    }

    /**
     * Purges the slot first, then counts entries that have a loader, leaving out unused ones
     * unless includeUnused is set. Example: three remaining loaders with status 0 unshown, status
     * 0 shown and status 2 give 3 with includeUnused and 2 without. A null key or an unmapped key
     * gives 0.
     */
    public int countAvailable(String slotKey, boolean includeUnused) {
            if (slotKey == null) {
                return 0;
            }
            if (slots.containsKey(slotKey)) {
                AdLoader loader;
                ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
                if (set != null && !set.isEmpty()) {
                    purgeExpired(set);
                }

                // 实际可用的广告
                List<CachedAd> available = new ArrayList<>();
                if (set != null) {
                    for (CachedAd entry : set) {
                        loader = entry.loader;
                        if (loader != null) {
                            if (includeUnused) {
                                available.add(entry);
                            } else if (!isUnused(loader)) {
                                available.add(entry);
                            }
                        }
                    }
                }
                return available.size();
            }
            return 0;
    }

    /**
     * An unused loader has status 0 and has not been shown yet; a null loader makes this return
     * false.
     */
    public boolean isUnused(AdLoader adLoader) {
        return adLoader != null && adLoader.getStatus() == 0
                && !adLoader.isShown();
    }

/**
 * ==================================================== 查询存储 ====================================================
 */

    public Collection<? extends SortedSet<CachedAd>> getAllSets() {
        // Returns the live values view of the map, so later stores and removals show through it
        // and nothing is copied.
        return slots.values();
    }

    /**
     * Returns the slot's stored set without purging it first, so stale entries and invalid loaders
     * may still be in it.
     */
    public Set<CachedAd> getEntries(String slotKey) {
        return getLoaders(slotKey, false);
    }

    public void putAll(String slotKey, Set<CachedAd> entries) {
        // Supplies a fresh excluded set, so only the entries found invalid inside putLoaders are
        // skipped.
        putLoaders(slotKey, entries, new HashSet<>());
    }

    /**
     * Returns the stored set itself, not a copy, so callers see live changes and their own changes
     * affect the cache. With onlyValid, a non-empty set is purged before it is returned. A null
     * key or an unmapped key gives null.
     */
    public Set<CachedAd> getLoaders(String slotKey, boolean onlyValid) {
        if (slotKey == null) {
            return null;
        }
        if (slots.containsKey(slotKey)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
            if (onlyValid && set != null && set.size() > 0) {
                purgeExpired(set);
            }
            return set;
        }
        return null;
    }

    /**
     * Adds a batch of entries to a slot and then takes ownership of them: the caller's entries set
     * is cleared at the end. Entries whose loader is invalid are added to excluded, and every
     * entry in excluded, whether put there by the caller or by this method, is left out of the
     * slot set. A null or empty batch is only logged.
     */
    public void putLoaders(String slotKey, Set<CachedAd> entries, Set<CachedAd> excluded) {
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode(
                new byte[]{}, new byte[]{}));

        if (entries == null || entries.isEmpty()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + slotKey + StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            return;
        }
        for (CachedAd ad : entries) {
            // A non-null entry must carry a loader, since isInvalid is called on it without a null
            // check.
            if (ad != null && ad.loader.isInvalid()) {
                excluded.add(ad);
            }
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + entries.toString());
        // Creates and registers the slot set the first time a key is stored.
        ConcurrentSkipListSet<CachedAd> slotSet = slots.get(slotKey);
        if (slotSet == null) {
            slotSet = new ConcurrentSkipListSet<>();
            slots.put(slotKey, slotSet);
        }

        if (excluded == null || excluded.size() == 0) {
            slotSet.addAll(entries);
        } else {
            for (CachedAd entry : entries) {
                if (!excluded.contains(entry)) {
                    slotSet.add(entry);
                } else {
                    LogUtil.logWarn(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + slotKey + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + entry.loader.getSourceName() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                }
            }
        }
        // The batch's first entry supplies the reference loader for trimOverflow, whose controller
        // is offered overflowing idle loaders; entries is non-empty here, so next() cannot throw,
        // and that first entry is used even if it was excluded.
        trimOverflow(slotSet, entries.iterator().next().loader);
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + slotSet.toString());
        // Clearing the caller's set after copying leaves the entries only in the slot set; the
        // caller's set must support clear.
        entries.clear();
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode(
                new byte[]{}, new byte[]{}) + entries.toString());
    }

    /**
     * Stores one loader; loaders that are null, inactive or invalid are ignored. The controller's
     * state then picks a follow-up action and whether the slot is trimmed: ready to show or stale
     * marks the loader done and trims; flag 64 set prepares a retry without trimming; a fallback
     * config advances a step without trimming; any other state, or no controller, trims. After the
     * add, every entry in the slot is renumbered in set order.
     */
    public void storeLoader(String slotKey, AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        // Used as a boolean: nonzero means trimOverflow runs after the add.
        int shouldTrim;
        if (!adLoader.isActive()) {
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + slotKey + StringDecoder.decode(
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
                        , new byte[]{}) + slotKey + StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + (adLoader.getController() != null ? adLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
            return;
        }
        AdLoadController controller = adLoader.getController();
        // Indexes start at 1 unless the controller is missing, has logging disabled or the loader
        // has no listener, in which case they start at 0.
        int startIndex = 1;
        if (controller != null) {
            if (controller.isReadyToShow() || controller.isStale()) {
                adLoader.markDone();
                shouldTrim = 1;
            } else if (controller.isFlag64Set()) {
                adLoader.prepareRetry();
                shouldTrim = 0;
            } else if (controller.hasFallbackConfig()) {
                adLoader.advanceStep();
                shouldTrim = 0;
            } else {
                shouldTrim = 1;
            }
        } else {
            shouldTrim = 1;
        }
        AdLoader nextLoader = adLoader;
        ConcurrentSkipListSet<CachedAd> slotSet;
        // A key that disappears between containsKey and get yields null here; the new set made in
        // that case is only registered by the put after trimming, while an unmapped key gets its
        // set registered at once.
        if (slots.containsKey(slotKey)) {
            slotSet = slots.get(slotKey);
            if (slotSet == null) {
                slotSet = new ConcurrentSkipListSet<>();
            }
        } else {
            slotSet = new ConcurrentSkipListSet<>();
            slots.put(slotKey, slotSet);
        }
        // The new entry comes from createNow, and setCachedIn records this cache and the slot key
        // on the loader.
        slotSet.add(CachedAd.createNow(nextLoader));
        nextLoader.setCachedIn(this, slotKey);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + slotKey + StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + nextLoader.getSourceName() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + nextLoader.getPriority() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + (nextLoader.getController() != null ? nextLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
        }
        if (shouldTrim != 0) {
            trimOverflow(slotSet, adLoader);
        }
        if (controller == null || !controller.isLoggingEnabled() || adLoader.getListener() == null) {
            startIndex = 0;
        }
        // Numbers every entry in set order from startIndex; for three entries and startIndex 1 the
        // loaders get 1, 2 and 3, including entries that were stored earlier.
        assignIndexes(slotSet, startIndex);
        // Re-putting the same instance is harmless and registers the set that was created when the
        // earlier lookup returned null.
        slots.put(slotKey, slotSet);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + slotKey + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + slotSet.toString());
        }
    }

    /**
     * Removes one loader from a slot. The lookup wraps the loader in a new CachedAd, and
     * ConcurrentSkipListSet.remove finds elements by comparison, so it succeeds only when
     * CachedAd's ordering treats the new wrapper as equal to the stored one. When it does not,
     * rebuildSet falls back to matching by loader identity and swaps in a new set. A null key, an
     * unmapped key or an empty set does nothing.
     */
    public void removeLoader(String slotKey, AdLoader adLoader) {
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey);
        if (slotKey == null) {
            return;
        }
        if (slots.containsKey(slotKey)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + slotKey + StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + set.toString());
            }
            if (!set.isEmpty()) {
                CachedAd target = CachedAd.createNow(adLoader);
                boolean removed = set.remove(target);
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + removed);
                if (removed) {
                    LogUtil.logInfo(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + slotKey + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + (adLoader.getController() == null ? "" : adLoader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slotKey + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + set.toString());
                    }
                } else {
                    // Replaces the slot's set with a new instance, so anyone still holding the old
                    // set from getLoaders or getAllSets keeps seeing the loader in it.
                    rebuildSet(slotKey, set, target);
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slotKey + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slots.get(slotKey).toString());
                    }
                }
            }
        }
    }

    /**
     * Empties the slot's set but keeps the key mapped to that now empty set, so later stores reuse
     * the same instance.
     */
    public void clearKey(String slotKey) {
        if (slotKey == null) {
            return;
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode(
                new byte[]{}
                , new byte[]{}));
        if (slots.containsKey(slotKey)) {
            ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
            if (set != null) {
                set.clear();
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfo(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + slotKey + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + set.toString());
                }
            }
        }
    }

/**
 * ==================================================== 判断 ====================================================
 */
    // 是否有相匹配的广告加载器
    public boolean hasLoaderFor(String slotKey, boolean includeUnused) {
        // Same as hasLoader with no reqName or cpPosId, letting the caller choose whether unused
        // loaders count.
        return hasLoader(slotKey, null, null, includeUnused);
    }

    // 是否有相匹配的广告加载器
    public boolean hasLoader(String slotKey, String reqName, String cpPosId, boolean includeUnused) {
            // Purges the slot, then answers false for a null key, an unmapped key or a set left
            // empty. On a priority key (decoded prefix plus a source ConfigManager allows for
            // reqName) a loader must match reqName by position id or cpPosId by ad id, and unused
            // loaders are skipped unless includeUnused is set. On any other key includeUnused
            // makes any remaining entry enough; otherwise a loader with status above 0 is needed.
            if (slotKey == null) {
                return false;
            }
            if (slots.containsKey(slotKey)) {
                ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
                if (set != null && !set.isEmpty()) {
                    purgeExpired(set);
                }
                if (set == null || set.isEmpty()) {
                    return false;
            }
            boolean isPriorityKey = false;

            if (slotKey.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{})) &&
                    ConfigManager.getInstance().isSourceAllowed(reqName)) {
                    isPriorityKey = true;
            }

            if (isPriorityKey) {
                for (CachedAd ad : set) {
                    AdLoader loader = ad.loader;
                    // The empty branch falls through to the id check, so with includeUnused every
                    // loader is tested, used or not.
                    if (includeUnused) {
                        // 允许使用已使用过的，直接使用
                    } else if (isUnused(loader)) {
                        // 未使用过，跳过
                        continue;
                    }
                    // 无匹配的广告信息，跳过
                    if ((TextUtils.isEmpty(loader.getPositionId()) || !loader.getPositionId()
                            .equals(reqName)) && (TextUtils.isEmpty(loader.getAdId())
                            || !loader.getAdId().equals(cpPosId))) {
                        continue;
                    }
                    return true;
                }
            } else {
                if (includeUnused) {
                    return true;
                }
                for (CachedAd entry : set) {
                    if (entry.loader.getStatus() > 0) {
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
            // Returns the first loader in set order whose ad id equals adId and whose bidding or
            // preload type fits requestType, passing over stale entries and invalid loaders
            // without removing them. The returned loader stays in the set. A null adId gives null.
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

    /**
     * requestType 1 wants a bidding or preloaded loader; every other value wants one that is
     * neither. For example a preloaded, non-bidding loader matches 1 but not 0 or 2.
     */
    private boolean matchesType(AdLoader loader, int requestType) {
        if (requestType == 1) {
            return loader.isBidding() || loader.isPreloaded();
        }
        return !loader.isBidding() && !loader.isPreloaded();
    }

    // 获取加载器
    public AdLoader pollLoader(AdRequest request) {
        // Returns at most one loader from the slot, or null. After a purge, entries are visited in
        // set order: on priority keys mismatching ids are skipped, stale entries are reported,
        // removed and discarded without fallback, and invalid ones are reported and removed. A
        // usable entry goes through pickBestCandidate; a result matching AdLoaderUtil.hasMatch
        // while preloads are allowed is withheld, otherwise it is released unless verbose, given
        // an ECPM floor of -1 and returned. The returned entry stays in the set.
        String slotKey = request.getSlotKey();
        boolean verbose = request.isVerbose();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();
        AdLoader best = request.getPreferred();
        boolean preloadAllowed = request.isPreloadAllowed();
        boolean skipFallback = request.isSkipFallback();
        CachedAd ad;
        AdLoader loader;
        if (!slots.containsKey(slotKey)) {
            return null;
        }
        ConcurrentSkipListSet<CachedAd> slotSet = slots.get(slotKey);
        if (slotSet == null || slotSet.isEmpty()) {
            return null;
        }

        // 清除过期的广告加载器
        purgeExpired(slotSet);
        if (slotSet.isEmpty())
            return null;

        // Set when the request's preferred loader was withheld as a preload match without being
        // reported, so that it is reported once a different loader is returned.
        boolean preferredFallback = false;
        boolean removedAny = false;
        boolean isPriorityKey = false;

        if (slotKey.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{})) &&
                ConfigManager.getInstance().isSourceAllowed(reqName)) {
                isPriorityKey = true;
            }

        Iterator<CachedAd> it = slotSet.iterator();
        // Updated for every visited entry before any filtering, so onEmpty gets the status of the
        // last entry looked at.
        int lastStatus = -1;
        while (it.hasNext()) {
                ad = it.next();
            loader = ad.loader;
            lastStatus = loader.getStatus();
            // 只使用reqName或cpPosId相匹配的广告
            if (isPriorityKey) {
                // isTargetAd is true when the position id is empty or differs from reqName, and
                // isBidAd is true when the ad id is empty or differs from cpPosId; the entry is
                // skipped only when both hold.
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
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode( new byte[]{}, new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    recordResult(loader, 1);
                    // Removes through the iterator, which the concurrent set allows during
                    // iteration; the discard gets no fallback loader, unlike in purgeExpired.
                    it.remove();
                discardLoader(loader, null);
                removedAny = true;
            } else if (loader.isInvalid()) {
                    if (SdkCore.isDebugEnabled()) {
                    if (verbose) {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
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
                    // In strict mode an unused loader is left in the set and passed over unless
                    // the request asks to skip fallback; nothing is reported for it.
                    if (!skipFallback && isStrictMode() && isUnused(loader)) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slotKey + StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                new byte[]{}, new byte[]{}));
                    } else {

                        // 挑选广告源
                        CachedAd newAd = pickBestCandidate(request, ad, slotSet);
                        // newLoader may be a same-priority peer of the visited entry rather than
                        // the entry itself, so the checks below apply to the picked loader.
                        AdLoader newLoader = newAd.loader;
                        // pickBestCandidate only adds peers that fail this check when preloads are
                        // allowed, so a hit here means the visited entry itself came back; it is
                        // withheld and the loop goes on to the next entry.
                        if (preloadAllowed && AdLoaderUtil.hasMatch(newLoader)) {
                            LogUtil.logDebug(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + newLoader.getStatus() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + newLoader.getAdId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                            // The withheld loader gets report event 1 unless it is the request's
                            // preferred loader, whose report is deferred through
                            // preferredFallback.
                            if (best == null || newLoader != best) {
                                AnalyticsReporter.reportCodeEvent2(newLoader.getReport(), 1);
                            } else {
                                preferredFallback = true;
                            }
                        } else {
                            // Example: the preferred loader P is visited first and withheld,
                            // setting the flag; the next entry yields Q, so P's report gets event
                            // 1 just before Q is returned.
                            if (preferredFallback && newLoader != best) {
                                AnalyticsReporter.reportCodeEvent2(best.getReport(), 1);
                            }
                            if (SdkCore.isDebugEnabled()) {
                                if (verbose) {
                                    LogUtil.logInfo(tag, StringDecoder.decode(
                                            new byte[]{}
                                            , new byte[]{}) + slotKey + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}) + (newLoader.getController() != null ? newLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}));
                                } else {
                                    LogUtil.logInfo(tag, StringDecoder.decode(
                                            new byte[]{}
                                            , new byte[]{}) + slotKey + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}) + newLoader.getSourceName() + StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}) + (newLoader.getController() != null ? newLoader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                            new byte[]{}, new byte[]{}));
                                }
                            }
                            if (SdkCore.isDebugEnabled()) {
                                LogUtil.logInfo(tag, StringDecoder.decode(
                                        new byte[]{}
                                        , new byte[]{}) + slotKey + StringDecoder.decode(
                                        new byte[]{}
                                        , new byte[]{}) + slotSet.toString());
                            }
                            // Verbose requests get the loader without release being called; all
                            // others have it released first.
                            if (!verbose) {
                                newLoader.release();
                            }
                            // The report's ECPM floor is set to -1 on the returned loader;
                            // pollPair does the same for each loader it picks.
                            newLoader.getReport().setEcpmFloor(-1.0d);
                            return newLoader;
                        }
                    }
                }
        }
        // onEmpty fires only when this call removed entries and the set ended up empty; returning
        // a loader skips it.
        if (removedAny && slotSet.size() == 0) {
            onEmpty(lastStatus);
        }
        return null;
    }

    // 获取广告位的两条最佳广告加载器
    public AdLoader[] pollPair(AdRequest request) {
        // Fills a two-element array with loaders from the slot, null where nothing was found.
        // After a purge, entries are visited in set order until two are picked: priority-key
        // mismatches are skipped, stale entries are removed and discarded, invalid ones removed,
        // and neither kind goes through recordResult here. Preload matches are reported instead of
        // picked when preloads are allowed. Unused loaders are not skipped in strict mode and
        // onEmpty is not called. With reqName or cpPosId given, pickBestCandidate may change the
        // picks.
        AdLoader loader;
        int count;
        String slotKey = request.getSlotKey();

        boolean verbose = request.isVerbose();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();

        // 初始最佳广告加载器
        AdLoader best = request.getPreferred();

        boolean preferAdList = request.isPreloadAllowed();

        CachedAd lastPicked;
        // An unmapped key or an empty slot returns this pair of nulls unchanged.
        AdLoader[] adLoaders = new AdLoader[]{null, null};
        if (!slots.containsKey(slotKey)) {
            return adLoaders;
        }
        ConcurrentSkipListSet<CachedAd> slotSet = slots.get(slotKey);
        if (slotSet != null && !slotSet.isEmpty()) {
            // 清理过期广告
            purgeExpired(slotSet);
            if (slotSet.isEmpty()) {
                return adLoaders;
            }
            Iterator<CachedAd> it = slotSet.iterator();
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}));

            boolean isPriorityKey = false;
            if (slotKey.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))
                    && ConfigManager.getInstance().isSourceAllowed(reqName)) {
                isPriorityKey = true;
            }

            // 共获取两条广告源
            int pickedCount = 0;
            count = 0;
            lastPicked = null;
            // pickedCount mirrors count, so the loop stops after the second pick even if entries
            // remain; this also keeps count at most 2 for the array writes.
            while (it.hasNext() && pickedCount < 2) {
                LogUtil.logInfo(tag, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}) + pickedCount);
                CachedAd entry = it.next();
                loader = entry.loader;
                if (isPriorityKey) {
                    boolean positionMismatch = TextUtils.isEmpty(loader.getPositionId()) || !loader.getPositionId().equals(reqName);
                    if (positionMismatch) {
                        boolean adIdMismatch = TextUtils.isEmpty(loader.getAdId()) || !loader.getAdId().equals(cpPosId);
                        if (adIdMismatch) {
                            continue;
                        }
                    }
                }
                if (entry.isStale()) {
                    if (SdkCore.isDebugEnabled()) {
                        if (verbose) {
                            LogUtil.logInfo(tag,
                                    StringDecoder.decode( new byte[]{}, new byte[]{})
                                            + slotKey +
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
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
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
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + (loader.getController() == null ? "" : loader.getController().getEffectivePositionKey()) + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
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
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + (loader.getController() != null ? loader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(tag, StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + slotKey + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}) + (loader.getController() != null ? loader.getController().getEffectivePositionKey() : "") + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}));
                        }
                    }
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logInfo(tag, StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + slotKey + StringDecoder.decode( new byte[]{}, new byte[]{}) + slotSet.toString());
                    }
                    loader.getReport().setEcpmFloor(-1.0d);
                    adLoaders[count] = loader;
                    count++;
                    // Remembers the last picked entry, which pickBestCandidate uses below as the
                    // entry whose peers are searched.
                    lastPicked = entry;
                    pickedCount = count;
                } else {
                    LogUtil.logDebug(tag, StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + slotKey + StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}) + loader.getStatus() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The preferred loader is only logged, while any other preload match gets
                    // report event 1; unlike pollLoader, no deferred report is made for the
                    // preferred one.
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

        // Re-ranks the picks when the request names a position or ad id. With two picks and a best
        // loader outside them, equal priorities put best first and the old first second, dropping
        // the old second; different priorities replace the second. With equal priorities and best
        // being the second pick, the two swap. Example: A and B both priority 5, best C also 5
        // gives [C, A]; A priority 5, B priority 3, C a peer of B gives [A, C].
        if (count > 0 && (!TextUtils.isEmpty(reqName) || !TextUtils.isEmpty(cpPosId))) {
            AdLoader bestLoader = pickBestCandidate(request, lastPicked, slotSet).loader;
            if (count == 2) {
                AdLoader firstLoader = adLoaders[0];
                AdLoader secondLoader = adLoaders[1];
                if (bestLoader != firstLoader && bestLoader != secondLoader) {
                    if (firstLoader.getPriority() == secondLoader.getPriority()) {
                        adLoaders[0] = bestLoader;
                        adLoaders[1] = firstLoader;
                    } else {
                        adLoaders[1] = bestLoader;
                    }
                } else if (firstLoader.getPriority() == secondLoader.getPriority() && secondLoader == bestLoader) {
                    AdLoader previousFirst = adLoaders[0];
                    adLoaders[0] = adLoaders[1];
                    adLoaders[1] = previousFirst;
                }
            } else {
                // With one pick the best candidate replaces it, which may be the same loader.
                adLoaders[0] = bestLoader;
            }
        }
        // Release runs on each non-null pick unless the request is verbose, as in pollLoader.
        if (!verbose) {
            for (int i = 0; i < 2; i++) {
                AdLoader pickedLoader = adLoaders[i];
                if (pickedLoader != null) {
                    pickedLoader.release();
                }
            }
        }
        return adLoaders;
    }

    /**
     * Finds the related cached ad used as a discard fallback: it builds three keys from the
     * loader's controller (a decoded prefix plus the load id, a decoded prefix plus the load count
     * text, and the effective position key) and, among slots stored under any of them, takes each
     * set's first entry and keeps the one with the highest ECPM, ties keeping the one found first.
     * No match gives null.
     */
    private CachedAd findBestCached(CachedAd adData) {
        String loadIdKey = adData.loader.getController() != null ?
                StringDecoder.decode(new byte[]{}
                , new byte[]{}) + adData.loader.getController().getLoadId() : "";
        String loadCountKey = adData.loader.getController() != null ?
                StringDecoder.decode(new byte[]{}
                , new byte[]{}) + adData.loader.getController().getLoadCountText() : "";
        String positionKey = adData.loader.getController() != null ? adData.loader.getController().getEffectivePositionKey() : "";
        CachedAd best = null;
        try {
            for (final String slotKey : slots.keySet()) {
                if (!slotKey.equals(loadIdKey) && !slotKey.equals(loadCountKey) && !slotKey.equals(positionKey))
                    continue;
                final ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
                if (set == null || set.size() == 0)
                    continue;
                if (best == null) {
                    // first() throws NoSuchElementException if another thread empties the set
                    // after the size check; the catch then ends the whole search and the best
                    // found so far is returned.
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
        // Returns the non-null argument when the other is null, otherwise the loader with the
        // higher ECPM, ties going to the first argument.
        if (loader == null) {
            return other;
        }
        if (other == null) {
            return loader;
        }
        return !(loader.getEcpm() >= other.getEcpm()) ? other : loader;
    }

    /**
     * Strict mode is the config's request-frequency switch; it decides whether unused loaders
     * count in the checks and whether discardLoader passes anything on.
     */
    public boolean isStrictMode() {
        return ConfigManager.getInstance().isReqFreqEnabled();
    }

    /**
     * Outside strict mode only logs. In strict mode a loader whose status is not 0 is left alone;
     * an idle one with a controller is passed, together with the fallback, to
     * AdLoadHelper.showAdWithFallback, and one without a controller only triggers a warning. The
     * fallback may be null, since pollLoader and pollPair pass none.
     */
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

    /**
     * Reports why an entry was dropped: callers here pass 1 for a stale entry and 2 for an invalid
     * loader. When the controller gives a non-empty position id text, the report's ad key is set
     * to a dump of the slot stored under that text, so the report carries that slot's contents at
     * that moment. A null loader is ignored.
     */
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

    /**
     * Builds a one-line dump of a slot: a decoded header and then, if the key is mapped, a label,
     * the key and each entry's source name followed by a separator, in set order. An unmapped key
     * yields the header alone.
     */
    public String dumpKey(String slotKey) {
        StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
        if (set != null) {
            stringBuilder.append(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}));
            stringBuilder.append(slotKey);
            stringBuilder.append(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            for (CachedAd entry : set) {
                stringBuilder.append(entry.loader.getSourceName());
                stringBuilder.append(StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists every slot whose key does not start with the decoded prefix, each as key, separator
     * and set contents followed by a blank line; dumpPrefixed lists the keys this one skips.
     */
    public String dumpAll() {
        StringBuffer stringBuilder = new StringBuffer(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        for (String slotKey : slots.keySet()) {
            if (slotKey.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))) {
                continue;
            }
            ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
            if (set != null) {
                stringBuilder.append(slotKey);
                stringBuilder.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
                stringBuilder.append(set.toString());
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Counterpart of dumpAll that lists only the keys starting with the decoded prefix, in the
     * same block format.
     */
    public String dumpPrefixed() {
        StringBuffer stringBuilder = new StringBuffer(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        for (String slotKey : slots.keySet()) {
            if (slotKey.startsWith(StringDecoder.decode( new byte[]{}, new byte[]{}))) {
                ConcurrentSkipListSet<CachedAd> set = slots.get(slotKey);
                if (set != null) {
                    stringBuilder.append(slotKey);
                    stringBuilder.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
                    stringBuilder.append(set.toString());
                    stringBuilder.append("\n");
                    stringBuilder.append("\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Overwrites the loaders' indexes with consecutive numbers starting at index, in the set's
     * iteration order; a null set is ignored.
     */
    private void assignIndexes(ConcurrentSkipListSet<CachedAd> set,
                               int index) {
        if (set == null) {
            return;
        }
        for (CachedAd entry : set) {
            entry.loader.setIndex(index);
            index++;
        }
    }

    /**
     * Cuts a slot back only when it is larger than the configured limit and closed is false.
     * Unexpired loaders, and expired ones that are neither stale nor idle, are kept. Expired stale
     * entries are removed and discarded with the first loader as fallback. Expired idle loaders
     * (status 0 and valid) are ranked by ECPM, and only those beyond the limit are at risk: they
     * are kept if a controller accepts them or they have retries left, otherwise removed and
     * discarded. The limit thus caps idle expired loaders, not the set.
     */
    private void trimOverflow(ConcurrentSkipListSet<CachedAd> adCache, AdLoader adLoader) {

        if (this.closed) {
            return;
        }
        if (adCache == null || adCache.size() < 1) {
            return;
        }
        // The reference loader's controller gets the first offer of overflowing idle loaders; with
        // no loader passed, the set's first entry's loader is used.
        AdLoader referenceLoader = null;
        if (adLoader == null) {
            CachedAd firstEntry = adCache.first();
            referenceLoader = firstEntry.loader;
        } else {
            referenceLoader = adLoader;
        }
        // Read from ConfigManager on every call, so a changed limit takes effect on the next trim.
        int limit = ConfigManager.getInstance().getCacheLimit();
        if (adCache.size() > limit) {
            ConcurrentSkipListSet<CachedAd> kept = new ConcurrentSkipListSet<>();
            LogUtil.logDebug(StringDecoder.decode( new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + limit + StringDecoder.decode(new byte[]{}, new byte[]{}) + adCache.size());
            // Taken before any removal, so every discard in this pass gets as fallback the loader
            // that was first when trimming began.
            CachedAd firstCachedAd = adCache.first();
            ArrayList<CachedAd> idleEntries = new ArrayList<>();
            for (CachedAd ad : adCache) {
                AdLoader loader = ad.loader;
                // An entry only becomes a removal candidate once its loader reports isExpired;
                // unexpired entries are kept however many there are.
                if (!loader.isExpired()) {
                    kept.add(ad);
                } else {
                    if (ad.isStale()) {
                        boolean removed = adCache.remove(ad);
                        LogUtil.logDebug(StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}), StringDecoder.decode(
                                new byte[]{}
                                , new byte[]{}) + loader.getPositionId() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + loader.getPriority() + StringDecoder.decode(
                                new byte[]{}, new byte[]{}) + removed + StringDecoder.decode( new byte[]{}, new byte[]{}) + Integer.toHexString(ad.hashCode()));
                        discardLoader(loader, firstCachedAd.loader);
                    } else if (loader.getStatus() == 0 && !loader.isInvalid()) {
                        idleEntries.add(ad);
                    } else {
                        kept.add(ad);
                    }
                }
            }
            // Orders idle entries by ECPM, highest first, and on equal ECPM by load time, later
            // first. Example: ECPMs 3, 5 and 1 sort to 5, 3, 1.
            Collections.sort(idleEntries, (lhs, rhs) -> {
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
                    , new byte[]{}), StringDecoder.decode( new byte[]{}, new byte[]{}) + idleEntries.size());
            // Example: limit 2 and idle ECPMs sorted 5, 3, 1: the entries with 5 and 3 are kept,
            // and the one with 1 stays only if a controller's offerLoader accepts it or its retry
            // count is above 0; otherwise it is removed and discarded.
            if (idleEntries.size() > limit) {
                int currentIndex = 0;
                for (final CachedAd idleAd : idleEntries) {
                    if (++currentIndex <= limit) {
                        kept.add(idleAd);
                    } else {
                        final AdLoader idleLoader = idleAd.loader;
                        // Both offers are made in separate statements, so the loader's own cache
                        // controller is asked even when the reference controller has already
                        // accepted it.
                        boolean offeredToController = referenceLoader.getController() != null && referenceLoader.getController().offerLoader(idleLoader);
                        boolean offeredToCacheController = idleLoader.getCacheController() != null && idleLoader.getCacheController().offerLoader(idleLoader);
                        if (offeredToController || offeredToCacheController || idleLoader.getRetryCount() > 0) {
                            kept.add(idleAd);
                            LogUtil.logDebug(StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}), StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + idleLoader.getPositionId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + idleLoader.getSourceName() + StringDecoder.decode( new byte[]{}, new byte[]{}) + idleLoader.getPriority() + StringDecoder.decode( new byte[]{}, new byte[]{}) + Integer.toHexString(idleAd.hashCode()));
                        } else {
                            boolean removed = adCache.remove(idleAd);
                            LogUtil.logDebug(StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}), StringDecoder.decode(
                                    new byte[]{}
                                    , new byte[]{}) + idleLoader.getPositionId() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + idleLoader.getSourceName() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + idleLoader.getPriority() + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + removed + StringDecoder.decode(
                                    new byte[]{}, new byte[]{}) + Integer.toHexString(idleAd.hashCode()));
                            discardLoader(idleLoader, firstCachedAd.loader);
                        }
                    }
                }
            } else {
                kept.addAll(idleEntries);
            }
            // Dropped entries were already removed from adCache directly, so the set is rebuilt
            // from kept only when their sizes differ and kept is not empty; an empty kept never
            // clears the set.
            if (kept.size() > 0 && kept.size() != adCache.size()) {
                adCache.clear();
                adCache.addAll(kept);
            }
            if (SdkCore.isDebugEnabled()) {
                // The age printed is elapsedRealtime minus the entry's load time divided by 1000,
                // so load times are read as milliseconds on that clock.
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

    /**
     * True when the slot, after a purge, still has a loader with status above 0; a null or
     * unmapped key gives false.
     */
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

    /**
     * Removes by loader identity: copies the set, drops the first entry whose loader is the same
     * object as the target's, and stores a new set built from the rest under key. The old set
     * instance is left unchanged. A null target does nothing.
     */
    private void rebuildSet(String key, ConcurrentSkipListSet<CachedAd> set,
                            CachedAd target) {
        if (target == null) {
            return;
        }
        LogUtil.logWarn(tag, StringDecoder.decode( new byte[]{}, new byte[]{}) + target.loader.getSourceName());
        List<CachedAd> remaining = new ArrayList<>(set);
        CachedAd match = null;
        for (CachedAd entry : remaining) {
            if (entry.loader == target.loader) {
                match = entry;
                break;
            }
        }
        if (match != null) {
            remaining.remove(match);
        }
        slots.put(key, new ConcurrentSkipListSet<>(remaining));
    }

    // 挑选广告源
    private CachedAd pickBestCandidate(AdRequest request, CachedAd current,
                                       ConcurrentSkipListSet<CachedAd> cache) {

        // Chooses among the visited entry and its same-priority peers; without reqName and cpPosId
        // the visited entry is returned as is. Peers are scanned in set order, skipping stale
        // entries, invalid loaders, the entry itself, unused loaders in strict mode unless
        // skipFallback, and preload matches when preloads are allowed. The first remaining entry
        // of another priority ends the scan. If a peer was found, the visited entry joins the list
        // and the sorted head is returned; otherwise the visited entry is.
        String slotKey = request.getSlotKey();
        String reqName = request.getReqName();
        String cpPosId = request.getCpId();
        boolean skipFallback = request.isSkipFallback();
        boolean preloadAllowed = request.isPreloadAllowed();

        if (TextUtils.isEmpty(reqName) && TextUtils.isEmpty(cpPosId)) {
            return current;
        }
        ArrayList<CachedAd> candidates = new ArrayList<>();
        double priority = current.loader.getPriority();

        for (CachedAd entry : cache) {
            AdLoader loader = entry.loader;
            if (loader != null && !entry.isStale()) {
                if (!loader.isInvalid()) {
                    if (entry != current) {
                        if (skipFallback || !isStrictMode() || !isUnused(loader)) {
                            if (!preloadAllowed || !AdLoaderUtil.hasMatch(loader)) {
                                // Because the scan breaks at the first differing priority, peers
                                // that come after an entry of another priority are never
                                // considered.
                                if (priority != loader.getPriority()) {
                                    break;
                                }
                                // The visited entry is added once, just before the first peer, so
                                // a non-empty list always holds it.
                                if (candidates.size() == 0) {
                                    candidates.add(current);
                                }
                                candidates.add(entry);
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
        if (candidates.size() > 0) {
            // Loaders whose position id equals reqName come first, then those whose ad id equals
            // cpPosId, then the rest; within each group the smaller load time, the older entry,
            // comes first. Example: A loaded at 100 with no match and B loaded at 200 whose ad id
            // equals cpPosId sort to B, A.
            Collections.sort(candidates, (cache1, cache2)->{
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
            logCandidates(candidates, slotKey, reqName, cpPosId);
            CachedAd best = candidates.get(0);
            LogUtil.logInfo(tag, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + slotKey + StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}) + best.loader.getPositionId() + StringDecoder.decode( new byte[]{}, new byte[]{}) + best.loader.getSourceName());
            return best;
        }
        LogUtil.logInfo(tag, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}) + slotKey + StringDecoder.decode( new byte[]{}, new byte[]{}) + current.loader.getSourceName());
        return current;
    }

    /**
     * Writes one info line with the slot, the requested ids and, per candidate in sorted order,
     * its position id, ad id, source name, source id, ECPM and load time.
     */
    private void logCandidates(List<CachedAd> candidates, String slotKey, String reqName,
                               String cpPosId) {

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(slotKey);
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(reqName);
        sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        sb.append(cpPosId);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                StringDecoder.decode( new byte[]{}, new byte[]{}),
                Locale.CHINA);

        for (CachedAd entry : candidates) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

            sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
            sb.append(entry.loader.getPositionId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(entry.loader.getAdId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(entry.loader.getSourceName());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(entry.loader.getAdSource().getSourceId());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(entry.loader.getEcpm());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(entry.getLoadTime());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(StringDecoder.decode( new byte[]{}, new byte[]{}));
        }
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(tag, sb.toString());
    }

    /**
     * Holds one shared instance of each of four cache and manager types, created when the class is
     * initialized; the private constructor keeps it from being instantiated.
     */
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

    /**
     * Returns the shared instance, whereas the code-taking factories below build a new object on
     * every call.
     */
    public static AdCache2 stringFactory() {
        return AdFactories.getStringFactory();
    }

    /**
     * Each call yields a new AdLoadManager2 for the code, with true passed as its second argument.
     */
    public static AdManager forName(String code) {
        return new AdLoadManager2(code, true);
    }

    /**
     * Each call yields a new instance whose constructor argument is a decoded prefix followed by
     * the code.
     */
    public static AdCache2 forKey(String code) {
        return new AdCacheManager4(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ) + code);
    }

    public static AdLoaderManager sinkFactory() {
        return AdFactories.getSinkFactory();
    }

    public static AdManager numberFactory() {
        return AdFactories.getNumberFactory();
    }

    /**
     * Like forKey, a new instance per call, built from a decoded prefix plus the code.
     */
    public static AdLoaderCache forTag(String code) {
        return new LenientAdLoaderCache(StringDecoder.decode(
                new byte[]{}, new byte[]{}) + code);
    }

    /**
     * Returns the shared LenientAdLoaderCache held by AdFactories.
     */
    public static AdLoaderCache getSink() {
        return AdFactories.getLoggerFactory();
    }
}
