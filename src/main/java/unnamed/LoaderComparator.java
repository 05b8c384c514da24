/*
 * Compares a mixed stream of AdLoader and AdSlotInfo2 objects. Two helpers read price and priority
 * from whichever type arrives, and anything that is not an AdSlotInfo2 is cast to AdLoader.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Comparator;

/**
 * Orders cached ads best first: higher eCPM, then higher priority; empty picks last. Sorts both
 * loaders (the pools' picks, {@link AdLoadController#pickBestLoader}) and their price records
 * ({@link AdSlotInfo2}, {@link AdLoaderSelector}).
 */
public class LoaderComparator implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // Nulls sort after everything else: compare(null, x) is 1, compare(x, null) is -1, and two
        // nulls are equal.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // The arguments are swapped so the larger value comes first; prices 2.0 and 1.5 give -1,
        // which puts the 2.0 item earlier. Priority breaks ties the same way.
        int byPrice = Double.compare(priceOf(b), priceOf(a));
        if (byPrice != 0) {
            return byPrice;
        }
        return Integer.compare(priorityOf(b), priorityOf(a));
    }

    private static double priceOf(Object o) {
        return o instanceof AdSlotInfo2 ? ((AdSlotInfo2) o).price : ((AdLoader) o).getEcpm();
    }

    private static int priorityOf(Object o) {
        return o instanceof AdSlotInfo2 ? ((AdSlotInfo2) o).priority : ((AdLoader) o).getPriority();
    }
}
