/*
 * Contract for plugins that react to shown ads. Each plugin reports its new value through
 * Callback2 and carries a priority that orders it among the others.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Arrays;
import java.util.List;

/**
 * A plugin told about shown ads (revenue, ARPU and count trackers); it answers through
 * {@link Callback2} with its new value.
 */
public interface AdPriceListener {
    /** The revenue plugins told about each shown ad (AdLoadController's show callback). */
    List<AdPriceListener> SHOWN_AD_LISTENERS = Arrays.asList(ArpuTracker.getInstance(), new AdRevenueTracker(), new AdPriceReporter());

    /** An ad was shown by the given loader. */
    void onAdShown(AdLoader adLoader, Callback2 callback);

    /** A trigger without an ad (counters step once per call where they apply). */
    void tryIncrement(Callback2 callback);

    /** The plugin's order among the others. */
    int getPriority();

    interface Callback2 {
        /**
         * Receives the plugin's updated value as text; what the value looks like depends on the
         * plugin.
         */
        void onResult(String value);
    }
}
