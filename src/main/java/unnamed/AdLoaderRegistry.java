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

public final class AdLoaderRegistry extends AdCacheRegistry implements AdLoaderManager {

    public AdLoaderRegistry() {
        tag += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String dump(String position) {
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
    public void putAll(String position, CachedAdProvider provider) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        putCachedAds(newKey, provider.getCachedAds(position));
    }

    @Override
    public void create(String position, AdLoader loader) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        addLoader(newKey, loader);
    }

    @Override
    public AdLoader load(String position, String slotId, int priority) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return findLoader(newKey, slotId, priority);
    }

    @Override
    public Set<CachedAd> getAll(String position, boolean matchEffective) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return collectCached(newKey, matchEffective);
    }

    @Override
    public boolean has(String position, @Nullable String positionKey, @Nullable String showPositionId) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        return containsLoader(newKey, positionKey, showPositionId);
    }

    @Override
    public void cacheSorted(String position, AdLoader loader) {
        // 存储前先让加载器做好再次使用的准备
        loader.prepareForStore();
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;
        storeSorted(newKey, loader);
    }

    @Override
    public AdLoader[] getLoaders(String position, @Nullable String slotId, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;

        return queryLoaders(LoaderQuery.Builder.create(newKey).autoPolicy(true).slotId(slotId).showPositionId(showPositionId)
                .excludeLoader(excludeLoader).matchEffective(matchEffective).repeat(true).build());
    }

    @Override
    public void recycle(String position, AdLoader loader) {
        // 把广告类回收，先存储再说
        cacheSorted(position, loader);
    }

    @Override
    public void remove(String position) {
        removeKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + position);
    }

    @Override
    public Set<CachedAd> getCached(String position) {
        return findCached(StringDecoder.decode(new byte[]{}, new byte[]{}) + position);
    }

    @Override
    public AdLoader getLoader(String position, @Nullable String positionKey, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective, boolean repeat) {
        String newKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + position;

        return queryLoader(
                LoaderQuery.Builder.create(newKey).autoPolicy(true).slotId(positionKey).showPositionId(showPositionId)
                        .excludeLoader(excludeLoader).matchEffective(matchEffective).repeat(repeat).build());
    }

    @Override
    public AdLoader loadDirect(String position, @Nullable String positionKey, @Nullable String showPositionId) {
        return queryLoader(LoaderQuery.Builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + position)
                .autoPolicy(false).slotId(positionKey).showPositionId(showPositionId).build());
    }

    @Override
    public AdLoader loadWithPolicy(String position, @Nullable String positionKey, @Nullable String showPositionId, boolean repeat) {
        return queryLoader(LoaderQuery.Builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + position)
                .autoPolicy(true).slotId(positionKey).showPositionId(showPositionId).repeat(repeat).build());
    }

    @Override
    public boolean isPositionKeyReady(String position, String showPositionId) {
        if (showPositionId == null) {
            return false;
        }

        String realKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + showPositionId;
        if (!slots.containsKey(realKey)) {
            return false;
        }

        ConcurrentSkipListSet<CachedAd> loaders = slots.get(realKey);
        Set<CachedAd> effectingLoaders = loaders;
        if (loaders != null && !loaders.isEmpty()) {
            clearExpired(loaders);
        }

        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    realKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaders.toString());
        }

        if (ConfigManager.getInstance().isStrictMode()) {
            Set<CachedAd> copy = new HashSet<>();
            for (CachedAd loader : loaders) {
                if (isUnused(loader.loader)) {
                    continue;
                }
                copy.add(loader);
            }
            effectingLoaders = copy;
        }

        for (final CachedAd ta : effectingLoaders) {
            AdLoadController ldr = ta.loader.reportLoadResult();
            if (ldr != null && ldr.getEffectivePositionKey().equals(position)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllSets() {
        return collectSets();
    }

}
