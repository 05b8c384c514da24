/*
 * Interface only; implementations take log tags, the loader list and a place id through setters,
 * receive each loader's results through the on-methods, and rank loaders with isHigherPriority
 * when choosing through selectWinner.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * Runs a sorted waterfall's loads for its {@link WaterfallAdBase} (written by {@link LoaderQueue}):
 * requests the list's loaders level by level, picks the winner, and times loads out.
 */
public interface LoadController {

    void setup(String logTag, String logPrefix, String traceTag);

    void setLoaders(List<AdItem> items);

    void setPlaceId(String placeId);

    /** starts the first round of requests */
    void begin();

    void load(AdLoader loader, boolean hasCallback);

    void onLoadComplete(AdLoader loader, boolean needRetry);

    void onLoadStateChanged(AdLoader loader, int statusCode);

    boolean selectWinner(AdLoader loader);

    boolean isHigherPriority(AdLoader newLoader, AdLoader currentLoader);

    String describeLoader(AdLoader loader);

    boolean isCancelled();

    void cancel();

    void reset();

    void destroy();
}
