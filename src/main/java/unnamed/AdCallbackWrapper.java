/*
 * Wraps one callback, which becomes the inner listener, and adds no listeners of its own.
 */
package unnamed;

/**
 * An {@link AdCallback} that passes every event on to the callback it wraps
 * ({@link BaseBiddingRewardAd#wrapCallback}).
 */
public class AdCallbackWrapper extends AdCallback {

    public AdCallbackWrapper(AdCallback callback) {
        // With a null list, AdCallback uses its own empty list, so events go only to the wrapped
        // callback.
        super(callback, null);
    }
}
