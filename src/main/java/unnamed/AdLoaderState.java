/*
 * Two public loader slots. Both start null until the level fills them.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * What a waterfall level hands to the chain before it: the loader it would show and the first
 * loader of the level that finished loading.
 */
public class AdLoaderState {
    public AdLoader selectedLoader;
    public AdLoader firstLoader;
}
