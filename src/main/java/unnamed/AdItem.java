/*
 * Mutable holder shared by the sort step and the loading queue. Its fields are public and are
 * filled after construction.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One entry of a sorted waterfall's ad list (AdSortLoader.buildAdList): the config item, the bid rule
 * and price segment it matched, the loader made for it and its level; {@link #filled} is set once its
 * load was requested (LoaderQueue).
 */
public class AdItem {
    public PositionConfigBean.PositionConfigItem item;
    public RuleResolver.RuleResult rule;
    public ReportData.Metric metric;
    public AdLoader loader;
    /** the loader's level (its priority) in the list */
    public int level;
    /**
     * The field is final and atomic, so every holder of this item sees the same flag. It starts
     * false.
     */
    public final AtomicBoolean filled = new AtomicBoolean(false);
}
