/*
 * Immutable snapshot of one cached ad. Its values are fixed at construction and do not count down
 * afterwards.
 */
package unnamed;

/**
 * A kept, unshown high-price ad as {@link AdCacheManager3#fetchAd} reports it: its position type,
 * its price and how long it may still wait in the pool (ms).
 */
public class AdResult {

    public final int sourceId;
    public final double price;
    public final long remainingTime;

    public AdResult(int sourceId, double price, long remainingTime) {
        this.sourceId = sourceId;
        this.price = price;
        this.remainingTime = remainingTime;
    }
}
