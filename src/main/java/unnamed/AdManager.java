/*
 * Pool contract built on AdCacheBase. Loaders are added and fetched by ad type and are checked or
 * dropped by key. They can also be polled as a pair, or created while one given loader is
 * excluded.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * The position pool: loaded ads kept by position key ({@link AdLoadManager2}).
 */
public interface AdManager extends AdCacheBase {

    void removeKey(String key);

    AdLoader requestLoader(String adType, boolean onlyLoaded);

    void addLoader(String adType, AdLoader loader);

    boolean hasLoader(String key);

    AdLoader[] pollLoaderPair(String adType, @Nullable AdLoader loader, boolean onlyLoaded);

    AdLoader createLoader(String adType, @Nullable AdLoader excludeLoader, boolean onlyLoaded, boolean skipChecks);

    AdLoader getLoader(String adType);

    void dropLoader(String key, AdLoader loader);
}
