/*
 * Wraps an ad loader so that lists of loaders sort by descending priority, and prints a summary of
 * the loader's source, type, position, platform and status.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PrioritizedAd implements Comparable<PrioritizedAd> {
    public final AdLoader loader;

    public PrioritizedAd(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(PrioritizedAd other) {
        final AdLoader loadAd = this.loader;
        final AdLoader oth = other.loader;
        // Only the same loader instance gives 0; two distinct loaders with equal priority each
        // return 1, so a sorted collection never treats them as equal.
        if (loadAd == oth) {
            return 0;
        }

        // Higher priority sorts first: priority 5 against 3 gives -1, and 3 against 5 gives 1.
        if (loadAd.getPriority() > oth.getPriority()) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getAdSource()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getAdType()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getPositionId()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getConfig().getAdPlatform()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getStatus()
                + "}";
    }
}
