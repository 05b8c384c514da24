package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * What the four pools of loaded ads share (high eCPM, position, group and bottom pool: see
 * {@link AdCache.AdFactories}): store a loaded ad under a key, find one again, and take over
 * another pool's ads of a key. Each pool keeps its keys under its own prefix.
 */
public interface AdCacheBase {

    /** takes over the ads that {@code other} keeps under {@code key} */
    void put(String key, AdCacheBase other);

    /** keeps a loaded ad under {@code key} */
    void put(String key, AdLoader loader);

    /** the ad kept under {@code key} for the request {@code sessionKey} ({@code type}: how it was loaded) */
    AdLoader get(String key, String sessionKey, int type);

    /** the ads kept under {@code key} */
    Set<CachedAd> collectAds(String key);

    /** the ads kept under {@code key}; only the still usable ones if {@code onlyValid} */
    Set<CachedAd> getEntries(String key, boolean onlyValid);

    /** the ads of every key */
    Collection<? extends SortedSet<CachedAd>> getEntries();

    /** the ads of {@code key} as text, for the log */
    String dumpKey(String key);

    /** the pool's own key for {@code key} (with the pool's prefix) */
    String keyFor(String key);
}
