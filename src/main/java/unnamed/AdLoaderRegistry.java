/*
 * Keeps ad loaders per ad position by putting a decoded prefix in front of each position and
 * passing the resulting key to the storage, lookup, polling and removal methods inherited from
 * AdCache, which work on the shared slots map of sorted CachedAd sets. The polling methods differ
 * only in the AdRequest they build: whether consume is set, which filter and comparator strings
 * are passed, whether a loader is excluded, and the strict and validate flags. isPositionKeyReady
 * is the one method that reads slots directly.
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
 *  广告加载器注册中心
 */

public final class AdLoaderRegistry extends AdCache implements AdLoaderManager {

    public AdLoaderRegistry() {
        // The inherited log tag is extended with a decoded suffix, so every log line from this
        // registry carries the longer tag.
        tag += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String dumpKey(String position) {
        // The dump always starts with a decoded header; the key and each loader's describe() text,
        // with decoded separators, are added only when the prefixed key has a set, so an unknown
        // position yields just the header.
        StringBuilder builder = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String realKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        ConcurrentSkipListSet<CachedAd> loaders = slots.get(realKey);
        if (loaders != null) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append(realKey);
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (CachedAd cachedAd : loaders) {
                builder.append(cachedAd.loader.describe());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return builder.toString();
    }

    @Override
    public void put(String position, AdCacheBase provider) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        // Copies every ad that the provider returns for the same position into this registry under
        // the prefixed key, in one putAll call.
        putAll(newKey, provider.collectAds(position));
    }

    @Override
    public void put(String position, AdLoader loader) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        storeLoader(newKey, loader);
    }

    @Override
    public AdLoader get(String position, String slotId, int priority) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return findLoader(newKey, slotId, priority);
    }

    @Override
    public Set<CachedAd> getEntries(String position, boolean matchEffective) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return getLoaders(newKey, matchEffective);
    }

    @Override
    public boolean has(String position, @Nullable String positionKey, @Nullable String showPositionId) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return hasMatch(newKey, positionKey, showPositionId);
    }

    @Override
    public void cacheSorted(String position, AdLoader loader) {
        // 存储前先让加载器做好再次使用的准备
        loader.markCached();
        // After markCached the loader is stored exactly as put(position, loader) would store it.
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        storeLoader(newKey, loader);
    }

    @Override
    public AdLoader[] getLoaders(String position, @Nullable String slotId, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;

        // Consumes and returns a pair of loaders; validate is always true here, while strict
        // follows matchEffective and excludeLoader is left out of the match.
        return pollPair(AdRequest.Builder.forKey(newKey).setConsume(true).setFilter(slotId).setComparator(showPositionId)
                .setLoader(excludeLoader).setStrict(matchEffective).setValidate(true).build());
    }

    @Override
    public void recycle(String position, AdLoader loader) {
        // 把广告类回收，先存储再说
        cacheSorted(position, loader);
    }

    @Override
    public void remove(String position) {
        clearKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + position);
    }

    @Override
    public Set<CachedAd> collectAds(String position) {
        return getEntries(StringDecoder.decode(new byte[]{}, new byte[]{}) + position);
    }

    @Override
    public AdLoader getLoader(String position, @Nullable String positionKey, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective, boolean repeat) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;

        // Same request as getLoaders, except that validate follows repeat and a single loader is
        // polled.
        return pollLoader(
                AdRequest.Builder.forKey(newKey).setConsume(true).setFilter(positionKey).setComparator(showPositionId)
                        .setLoader(excludeLoader).setStrict(matchEffective).setValidate(repeat).build());
    }

    @Override
    public AdLoader loadDirect(String position, @Nullable String positionKey, @Nullable String showPositionId) {
        // The only poll with consume set to false; the excluded loader, strict and validate flags
        // keep their builder defaults.
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + position)
                .setConsume(false).setFilter(positionKey).setComparator(showPositionId).build());
    }

    @Override
    public AdLoader loadWithPolicy(String position, @Nullable String positionKey, @Nullable String showPositionId, boolean repeat) {
        // Consumes with the filter and comparator and validates according to repeat, but excludes
        // no loader and leaves strict at its default.
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + position)
                .setConsume(true).setFilter(positionKey).setComparator(showPositionId).setValidate(repeat).build());
    }

    @Override
    public boolean isPositionKeyReady(String position, String showPositionId) {
        // A null showPositionId returns false before any key is built.
        if (showPositionId == null) {
            return false;
        }

        // Here the key comes from showPositionId, not from position; position is only compared
        // against each controller further down.
        String realKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + showPositionId;
        if (!slots.containsKey(realKey)) {
            return false;
        }

        ConcurrentSkipListSet<CachedAd> loaders = slots.get(realKey);
        Set<CachedAd> effectingLoaders = loaders;
        // Expired entries are purged only from a non-empty set.
        if (loaders != null && !loaders.isEmpty()) {
            purgeExpired(loaders);
        }

        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    realKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaders.toString());
        }

        // With request frequency on, loaders that isUnused reports are dropped from a copy; the
        // stored set keeps them, and only the iteration below skips them.
        if (ConfigManager.getInstance().isReqFreqEnabled()) {
            Set<CachedAd> copy = new HashSet<>();
            for (CachedAd loader : loaders) {
                if (isUnused(loader.loader)) {
                    continue;
                }
                copy.add(loader);
            }
            effectingLoaders = copy;
        }

        for (final CachedAd cachedAd : effectingLoaders) {
            AdLoadController controller = cachedAd.loader.getController();
            // A stored loader counts as ready only if its controller exists and the controller's
            // effective position key equals position, so a set whose controllers all point
            // elsewhere gives false.
            if (controller != null && controller.getEffectivePositionKey().equals(position)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        return getAllSets();
    }

    @Override
    public String keyFor(String position) {
        // Gives callers the same prefixed key that every other method here builds internally.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
    }
}
