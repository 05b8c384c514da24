/*
 * Adds coded failure events to the basic listener. All of them have empty defaults except onError.
 */
package unnamed;

/**
 * The public ad-event listener: {@link AdListener2}'s events and the failures that carry a code.
 */
public interface AdListener extends AdListener2 {

    /** the load failed with a code */
    default void onError(CodeMessage error) {
        // Routes to the plain failure path, so a listener that only implements onAdFailed still
        // hears coded errors. A null error gives a null message.
        onAdFailed(error != null ? error.getMessage() : null);
    }

    /** a ready ad could not be shown */
    default void onAdShowFailed(CodeMessage error) {
    }

    /** the network reported an error while the ad was showing */
    default void onAdShowError(AdShowError error) {
    }

    /** the network reported a change of the ad's state */
    default void onAdStatusChanged(CodeMessage status) {
    }
}
