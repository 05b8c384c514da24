/*
 * Answers once with the result, which is null when no ad may be given out.
 */
package unnamed;

/**
 * Answer of {@link AdCacheManager3#fetchAd}: the kept high-price ad of a position type, or null
 * when none may be handed out.
 */
public interface AdCallback2 {

    void onResult(AdResult result);
}
