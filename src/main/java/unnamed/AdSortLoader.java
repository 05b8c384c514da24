/*
 * Turns a position config into a sorted list of AdItem entries. buildAdList makes one entry per
 * config item, and createLoader builds each loader through AdLoadManager.buildResult. bindLoader
 * stores the loader, sets the level and appends the loader to the host; the list is then sorted by
 * level ascending, then by eCPM descending. autoLoad swaps in a new config and, with preload,
 * builds the list at once. loadAds hands that prepared list out once and clears it. The log tag
 * and prefix come from the host until register replaces them.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a waterfall's ad list from its position config: one loader per config item (made as
 * AdLoadManager makes them), linked into the waterfall and sorted by level, then by price. With
 * preload set, the list is built as soon as the config arrives and handed out on the next load.
 */
public class AdSortLoader implements AdListProcessor {

    public final BaseAdManager host;
    /**
     * Not final: autoLoad replaces it, and createLoader reads it for every item, so each build
     * uses whichever config was set last.
     */
    public PositionConfigBean positionConfig;
    public final RequestConfig requestConfig;
    public final boolean preload;
    public String logTag;
    public String logPrefix;
    /**
     * The list autoLoad builds ahead when preload is on. The next loadAds consumes and clears it.
     */
    private List<AdItem> preparedList;

    public AdSortLoader(BaseAdManager host, PositionConfigBean positionConfig, RequestConfig requestConfig, boolean preload) {
        this.host = host;
        this.positionConfig = positionConfig;
        this.requestConfig = requestConfig;
        this.preload = preload;
        this.logTag = host.logTag;
        this.logPrefix = host.logPrefix;
    }

    @Override
    public void autoLoad(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
        // Without preload, any earlier prepared list is dropped, so the next loadAds builds from
        // the new config.
        this.preparedList = preload ? buildSortedList() : null;
    }

    @Override
    public void register(String logTag, String logPrefix) {
        this.logTag = logTag;
        this.logPrefix = logPrefix;
    }

    @Override
    public void loadAds(ResultCallback<List<AdItem>> callback) {
        // Uses the prepared list if there is one, then clears it so the same items are handed out
        // only once; later calls build afresh.
        List<AdItem> list = preparedList != null ? preparedList : buildSortedList();
        preparedList = null;
        // The callback runs on the calling thread before loadAds returns.
        callback.onResult(list);
    }

    private List<AdItem> buildSortedList() {
        List<AdItem> list = buildAdList();
        List<AdItem> bound = new ArrayList<>();
        for (AdItem adItem : list) {
            AdLoader loader = createLoader(adItem.item);
            // Items whose loader could not be made are skipped, so the result can be shorter than
            // the config, or even empty.
            if (loader == null) {
                continue;
            }
            // Binding also appends the loader to the host. This happens in config order, before
            // the list is sorted.
            bindLoader(adItem, loader);
            bound.add(adItem);
        }
        // Sorts lower levels first, and higher eCPM first within a level. For example, (level 1,
        // 3.0), (level 2, 9.0), (level 1, 5.0) becomes (1, 5.0), (1, 3.0), (2, 9.0).
        // Collections.sort is stable, so exact ties keep config order.
        Collections.sort(bound, (a, b) -> {
            if (a.level != b.level) {
                return Integer.compare(a.level, b.level);
            }
            return Double.compare(b.loader.getEcpm(), a.loader.getEcpm());
        });
        logSortedAds(bound);
        return bound;
    }

    /** one entry per config item */
    public List<AdItem> buildAdList() {
        List<AdItem> list = new ArrayList<>();
        // A missing config or a missing item list gives an empty list, never null.
        if (positionConfig == null || positionConfig.getAdConfig() == null) {
            return list;
        }
        for (PositionConfigBean.PositionConfigItem configItem : positionConfig.getAdConfig()) {
            AdItem adItem = new AdItem();
            adItem.item = configItem;
            list.add(adItem);
        }
        return list;
    }

    public AdLoader createLoader(PositionConfigBean.PositionConfigItem configItem) {
        AdLoadManager.LoadRequest request = new AdLoadManager.LoadRequest();
        request.context = requestConfig.getContext();
        // The strategy gets the whole position config, not just this item.
        request.strategy = positionConfig;
        request.entryId = requestConfig.getTitle();
        request.sceneConfig = requestConfig.getSession();
        request.scene = requestConfig.getToken();
        // Without stats, listener and startTime keep LoadRequest's defaults.
        if (requestConfig.getStats() != null) {
            request.listener = requestConfig.getStats().getItem();
            request.startTime = requestConfig.getStats().getTimestamp();
        }
        // The source info is looked up by the config's ad position type.
        AdConfig4.AdSourceInfo sourceInfo = ConfigManager.getInstance().getPositionConfig(positionConfig.getAdPositionType());
        AdLoadManager.LoadResult result = AdLoadManager.buildResult(request, configItem, sourceInfo, null);
        // A failure without a message is silent; only a null loader that has a message is logged
        // as a warning.
        if (result.loader == null && result.message != null) {
            LogUtil.logWarn(logTag, logPrefix + result.message);
        }
        return result.loader;
    }

    /** links the item's loader into the waterfall */
    public void bindLoader(AdItem adItem, AdLoader adLoader) {
        adItem.loader = adLoader;
        // The level comes from the config item's getPriorityS. It falls back to the loader's own
        // priority only when the item is null.
        adItem.level = adItem.item != null ? adItem.item.getPriorityS() : adLoader.getPriority();
        host.appendLoader(adLoader);
    }

    public void logSortedAds(List<AdItem> list) {
        // Returns before the loop when debug logging is off, so no log strings are built.
        if (!LogUtil.isDebugEnabled()) {
            return;
        }
        for (AdItem adItem : list) {
            LogUtil.logDebug(logTag, logPrefix + adItem.loader.getSourceName() + " " + adItem.loader.getAdId()
                    + " level=" + adItem.level + " ecpm=" + adItem.loader.getEcpm());
        }
    }
}
