package unnamed;

/**
 * The public ad-event listener: {@link AdListener2}'s events and the failures that carry a code.
 */
public interface AdListener extends AdListener2 {

    /** the load failed with a code */
    default void onError(CodeMessage error) {
        onAdFailed(error != null ? error.getMessage() : null);
    }

    /** a ready ad could not be shown */
    default void onAdShowFailed(CodeMessage error) {
    }
}
