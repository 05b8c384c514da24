/*
 * Declares, on top of AdCacheBase, what an ad loader store keyed by a position string must offer:
 * checking for loaders, fetching one or an array of them with optional filters, caching and
 * recycling a loader, dropping a whole position, and loading either directly or through a policy.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public interface AdLoaderManager extends AdCacheBase {
    /**
     * Interface constants are implicitly public static final, so every implementer and caller
     * shares this one value.
     */
    String LOOKUP_KEY = StringDecoder.decode(new byte[]{},new byte[]{});

    boolean has(String position, @Nullable String positionKey, @Nullable String showPositionId);

    /**
     * The slot, show-position and exclude arguments are annotated nullable, so callers may pass
     * null for any of them.
     */
    AdLoader[] getLoaders(String position, @Nullable String slotId, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective);

    void cacheSorted(String position, AdLoader loader);

    void recycle(String position, AdLoader loader);

    void remove(String position);

    AdLoader getLoader(String position, @Nullable String positionKey, @Nullable String showPositionId, @Nullable AdLoader excludeLoader, boolean matchEffective, boolean repeat);

    AdLoader loadDirect(String position, @Nullable String positionKey, @Nullable String showPositionId);

    AdLoader loadWithPolicy(String position, @Nullable String positionKey, @Nullable String showPositionId, boolean repeat);

    boolean isPositionKeyReady(String position, String showPositionId);
}
