/*
 * Only onAdLoaded and onAdFailed must be implemented. Every other event has an empty default, so
 * an implementer overrides just the events it needs.
 */
package unnamed;

import java.util.HashMap;

/**
 * A loader's listener: what happens to one ad (loaded, failed, shown, clicked, closed, rewarded).
 * {@link AdListener} adds the failures with a code; {@link AdCallback} forwards every event.
 */
public interface AdListener2 {

    void onAdLoaded();

    /**
     * The message may be null, as AdListener.onError passes it when its error is null.
     */
    void onAdFailed(String message);

    default void onAdShowed() {
    }

    default void onAdExposure() {
    }

    default void onAdClicked() {
    }

    /** the ad is about to close; {@link #onAdClosed()} follows */
    default void beforeAdClosed() {
    }

    default void onAdClosed() {
    }

    /** a splash ad's countdown is about to end */
    default void onAdTick() {
    }

    /** the ad's video started playing */
    default void onVideoStart() {
    }

    default void onVideoFinish() {
    }

    /**
     * In AdService's handle this becomes an onVerify call carrying the verify-success code.
     */
    default void onRewardFinish() {
    }

    default void onSkippedVideo() {
    }

    default void onStimulateSuccess() {
    }

    /** the high-price cache was refreshed (AdCacheManager3) */
    default void onCacheRefreshed(HashMap<Integer, CachedAd> ads) {
    }
}
