package unnamed;

/**
 * A host-supplied bidding helper: AdConfig3 keeps the object the host hands to
 * {@link AdConfig3.Builder#setBidder} and gives it back through {@link AdConfig3#getBidder()}.
 * No caller reads members of it; it only marks the objects allowed there.
 */
public interface AdUrlBuilder {
}
