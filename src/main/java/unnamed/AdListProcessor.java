package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * Turns a position's config into the sorted ad list a {@link WaterfallAdBase} loads round by round
 * (written by {@link AdSortLoader}).
 */
public interface AdListProcessor {

    /** the config the next list is built from */
    void autoLoad(PositionConfigBean positionConfig);

    /** the log tag and prefix of the waterfall it builds for */
    void register(String logTag, String logPrefix);

    /** builds the list from the current config and hands it back */
    void loadAds(ResultCallback<List<AdItem>> callback);
}
