package unnamed;

/**
 * The listener a loader hands to a child loader it drives; {@link BaseBiddingRewardAd#wrapLoaderCallback}
 * wraps one in a {@link ChildAdListenerWrapper}.
 */
public interface ChildAdListener extends AdListener2 {
}
