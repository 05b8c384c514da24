/*
 * Declares a string-keyed store of AdLoader objects, built on AdCacheBase, for counting, adding,
 * looking up, replacing, removing and taking loaders; implementations decide how the flags and the
 * nullable loader arguments are used.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public interface AdCache2 extends AdCacheBase {
    /**
     * Interface fields are implicitly static and final, so this tag is decoded once, when the
     * interface is first initialised.
     */
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    int getCount(String key, boolean flag);

    void put(String key, AdLoader value);

    AdLoader get(String key);

    boolean contains(String key);

    AdLoader[] getLoaders(String key, @Nullable AdLoader value, boolean flag);

    void remove(String key);

    void replace(String key, AdLoader value);

    AdLoader getOrLoad(String key, @Nullable AdLoader value, boolean firstFlag, boolean secondFlag);

    AdLoader take(String key, boolean flag);
}
