/*
 * An adapter with empty defaults, so that a host overrides only the events it needs.
 */
package unnamed;

/**
 * The host's callback for one ad of the ad service (AdService.createAd, AdController2.addCallback):
 * every event does nothing unless overridden.
 */
public abstract class AdCallbackAdapter {

    public void onAdLoaded() {
    }

    public void onAdFailed(String message) {
    }

    /** the ad is shown */
    public void onReady() {
    }

    /** the shown ad became visible */
    public void onAdVisibilityChanged() {
    }

    public void onAdExposed() {
    }

    public void onAdClicked() {
    }

    public void onAdSkipped() {
    }

    /** the ad's video played to its end */
    public void onPlayEnd() {
    }

    /** the network reported a change of the ad's state */
    public void onAdStateChanged() {
    }

    /** the ad closed; the label names the source of the closed ad */
    public void onAdClosed(CodeLabel label) {
        // The labelled close falls through to the unlabelled one. A host that overrides only
        // onAdClosed() still hears every close, unless a subclass overrides this one without
        // calling super.
        onAdClosed();
    }

    public void onAdClosed() {
    }

    /** a loaded ad could not be shown */
    public void onError() {
    }

    /** the reward was verified: the code is AdService.getVerifySuccessCode() when it was */
    public void onVerify(CodeLabel codeLabel) {
    }
}
