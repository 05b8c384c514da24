package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Stores a loaded ad in the cache pool of its ad type (see {@link AdLoaderFactory5#createLoadStep}).
 */
public interface AdLoadStep {

    /** keeps {@code loader} in the pool and records the pool key on {@code position} */
    void load(AdPositionInfo position, AdLoader loader);
}
