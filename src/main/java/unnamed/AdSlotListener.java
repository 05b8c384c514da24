/*
 * A callback interface in which every event has an empty default body, so a host overrides only
 * the events it needs. No event returns a value, so the listener can observe the slot but cannot
 * steer it.
 */
package unnamed;

/**
 * The host's listener of one ad slot (AdSlotRequest.getListener()), told by AdSlotController
 * what happened to the slot's ad. Every event does nothing unless overridden.
 */
public interface AdSlotListener {

    default void onLoaded() {
    }

    /**
     * Carries only a text message; a code comes only with onError's CodeLabel.
     */
    default void onFailed(String message) {
    }

    default void onImpression() {
    }

    default void onClicked() {
    }

    default void onClosed() {
    }

    default void onReady() {
    }

    default void onRejected() {
    }

    /** the ad could not give what it was shown for: the code and message of the failure */
    default void onError(CodeLabel error) {
    }

    default void onVideoPlay() {
    }

    default void onVideoComplete() {
    }

    default void onSkipped() {
    }
}
