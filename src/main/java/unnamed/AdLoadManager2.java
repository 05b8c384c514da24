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
        tag = tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public AdLoadManager2(String tag) {
        super(tag);
    }

    public AdLoadManager2(String tag, boolean closed) {
        super(tag);
        this.closed = closed;
    }

    @Override
    public void reconcile(String adType, AdCacheBase cache) {
        Set<CachedAd> allEntries = cache.loadEntries(adType);
        if (allEntries == null || allEntries.isEmpty()) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        Set<CachedAd> expiredEntries = new HashSet<>();
        if (ConfigManager.isEnabled()) {
            Double threshold = ConfigManager.getThreshold();
            if (threshold != null) {
                double thresholdPrice = threshold;
                LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + thresholdPrice);
                for (CachedAd entry : allEntries) {
                    AdLoader loader = entry.loader;
                    if (loader.isExpired()) {
                        expiredEntries.add(entry);
                        continue;
                    }
                    int code = loader.getType();
                    if (loader.isLoaded() && loader.getPrice() >= thresholdPrice) {
                        LogUtil.logDebug(tag, loader.getTag() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPrice() + StringDecoder.decode(new byte[]{}, new byte[]{}) + thresholdPrice);
                        AdCache.getSupplier().putLoader(String.valueOf(code), entry.loader);
                        expiredEntries.add(entry);
                    } else if (!loader.isLoaded()) {
                        LogUtil.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getTag() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                if (!expiredEntries.isEmpty()) {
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
        putLoaders(adType, allEntries, expiredEntries);
    }

    @Override
    public void removeKey(String key) {
        clearKey(key);
    }

    @Override
    public AdLoader findAdLoader(String adType, String tag, int code) {
        return findLoader(adType, tag, code);
    }

    @Override
    public void purgeExpired(ConcurrentSkipListSet<CachedAd> entries) {
        super.purgeExpired(entries);
    }

    @Override
    public Set<CachedAd> lookupLoaders(String key, boolean onlyLoaded) {
        return getLoaders(key, onlyLoaded);
    }

    @Override
    public AdLoader requestLoader(String adType, boolean onlyLoaded) {
        return pollLoader(AdRequest.Builder.withKey(adType)
                .setCheckCache(true)
                .setLoader(null)
                .setAllowExpired(false)
                .setCreateNew(onlyLoaded)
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
        return pollPair(AdRequest.Builder.withKey(adType)
                .setCheckCache(true)
                .setTag(null)
                .setListener(null)
                .setLoader(loader)
                .setAllowExpired(onlyLoaded)
                .setCreateNew(true)
                .build());
    }

    @Override
    public void putLoader(String adType, AdLoader loader) {
        addLoader(adType, loader);
    }

    @Override
    public AdLoader createLoader(String adType, @Nullable AdLoader excludeLoader, boolean onlyLoaded, boolean skipChecks) {
        return pollLoader(AdRequest.Builder.withKey(adType)
                .setCheckCache(true)
                .setLoader(excludeLoader)
                .setAllowExpired(onlyLoaded)
                .setCreateNew(skipChecks)
                .build());
    }

    @Override
    public Set<CachedAd> loadEntries(String adType) {
        return getEntries(adType);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> listAllSets() {
        return getAllSets();
    }

    @Override
    public AdLoader getLoader(String adType) {
        return createLoader(adType, null, false, false);
    }

    @Override
    public void dropLoader(String key, AdLoader loader) {
        removeLoader(key, loader);
    }

}
