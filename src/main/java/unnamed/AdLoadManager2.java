/*
 * Adapts the cache operations inherited from AdCache to the AdManager interface, mostly by passing
 * each interface method straight to an inherited helper. The real logic is in put(String,
 * AdCacheBase): it collects one ad type's entries from another cache and, when requests are
 * enabled and a threshold rate is set, drops expired entries and moves loaded loaders that meet
 * the threshold into the shared sink. It then stores what is left. The polling methods build an
 * AdRequest that consumes what it returns; they differ only in the loader they pass and how they
 * set the strict and validate flags.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告加载管理器
 * 负责管理广告加载器的生命周期和缓存
 */
public final class AdLoadManager2 extends AdCache implements AdManager {

    public AdLoadManager2() {
        super();
        // Appends a fixed suffix to the tag inherited from AdCache; the other constructors keep
        // the tag they are given as is.
        tag = tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public AdLoadManager2(String tag) {
        super(tag);
    }

    public AdLoadManager2(String tag, boolean closed) {
        super(tag);
        // closed is an inherited field; only this constructor sets it, and the others leave its
        // inherited default.
        this.closed = closed;
    }

    @Override
    public void put(String adType, AdCacheBase cache) {
        Set<CachedAd> allEntries = cache.collectAds(adType);
        // On a null or empty set this logs and returns without calling putLoaders, so nothing is
        // stored for that type.
        if (allEntries == null || allEntries.isEmpty()) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Holds the entries to take out of allEntries: expired loaders plus loaders handed to the
        // sink. When requests are disabled or no threshold is set it stays empty and every
        // collected entry is stored.
        Set<CachedAd> expiredEntries = new HashSet<>();
        if (ConfigManager.isRequestEnabled()) {
            Double threshold = ConfigManager.getReqFreqRate();
            if (threshold != null) {
                double thresholdPrice = threshold;
                LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + thresholdPrice);
                for (CachedAd entry : allEntries) {
                    AdLoader loader = entry.loader;
                    // Expired loaders are dropped before any price check, even if they are loaded.
                    if (loader.isExpired()) {
                        expiredEntries.add(entry);
                        continue;
                    }
                    int code = loader.getAdType();
                    // Example with a threshold of 5.0: a loaded loader at eCPM 6.2 goes to the
                    // sink under its ad-type code as a string (code 3 becomes "3") and leaves this
                    // set. One at exactly 5.0 also qualifies, since the test is >=, while one at
                    // 4.0 stays here. Unloaded loaders only get a debug line and stay.
                    if (loader.isLoaded() && loader.getEcpm() >= thresholdPrice) {
                        LogUtil.logDebug(tag, loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + thresholdPrice);
                        AdCache.sinkFactory().put(String.valueOf(code), entry.loader);
                        expiredEntries.add(entry);
                    } else if (!loader.isLoaded()) {
                        LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                if (!expiredEntries.isEmpty()) {
                    // If removeAll reports no change, each entry is removed one at a time as a
                    // fallback.
                    if (!allEntries.removeAll(expiredEntries)) {
                        for (CachedAd entry : expiredEntries) {
                            allEntries.remove(entry);
                        }
                    }
                }
                LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + allEntries.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // putLoaders gets both the surviving entries and the removed set. It runs on every path
        // past the empty check, including when filtering was skipped.
        putLoaders(adType, allEntries, expiredEntries);
    }

    @Override
    public void removeKey(String key) {
        clearKey(key);
    }

    @Override
    public AdLoader get(String adType, String tag, int code) {
        return findLoader(adType, tag, code);
    }

    @Override
    public void purgeExpired(ConcurrentSkipListSet<CachedAd> entries) {
        super.purgeExpired(entries);
    }

    @Override
    public Set<CachedAd> getEntries(String key, boolean onlyLoaded) {
        return getLoaders(key, onlyLoaded);
    }

    @Override
    public AdLoader requestLoader(String adType, boolean onlyLoaded) {
        // Consumes a match with no loader given and non-strict matching. Here onlyLoaded is passed
        // as the validate flag, whereas createLoader uses it for strict.
        return pollLoader(AdRequest.Builder.forKey(adType)
                .setConsume(true)
                .setLoader(null)
                .setStrict(false)
                .setValidate(onlyLoaded)
                .build());
    }

    @Override
    public void addLoader(String adType, AdLoader loader) {
        storeLoader(adType, loader);
    }

    @Override
    public boolean hasLoader(String key) {
        return hasAvailable(key);
    }

    @Override
    public AdLoader[] pollLoaderPair(String adType, @Nullable AdLoader loader, boolean onlyLoaded) {
        // Validate is always on, onlyLoaded sets strict, and no filter or comparator is given;
        // pollPair returns the result as an array.
        return pollPair(AdRequest.Builder.forKey(adType)
                .setConsume(true)
                .setFilter(null)
                .setComparator(null)
                .setLoader(loader)
                .setStrict(onlyLoaded)
                .setValidate(true)
                .build());
    }

    @Override
    public void put(String adType, AdLoader loader) {
        addLoader(adType, loader);
    }

    @Override
    public AdLoader createLoader(String adType, @Nullable AdLoader excludeLoader, boolean onlyLoaded, boolean skipChecks) {
        return pollLoader(AdRequest.Builder.forKey(adType)
                .setConsume(true)
                .setLoader(excludeLoader)
                .setStrict(onlyLoaded)
                .setValidate(skipChecks)
                .build());
    }

    @Override
    public Set<CachedAd> collectAds(String adType) {
        return getEntries(adType);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        return getAllSets();
    }

    @Override
    public AdLoader getLoader(String adType) {
        // Same as createLoader with no excluded loader and both strict and validate turned off.
        return createLoader(adType, null, false, false);
    }

    @Override
    public void dropLoader(String key, AdLoader loader) {
        removeLoader(key, loader);
    }

    @Override
    public String keyFor(String key) {
        // Keys are used unchanged.
        return key;
    }
}
