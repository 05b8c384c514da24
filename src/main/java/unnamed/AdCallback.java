/*
 * Each event is sent first to the inner listener and then to every other listener in the given
 * list. Events that the narrower AdListener2 type lacks, onError and onAdShowFailed, reach only
 * targets that are AdListener; onError falls back to onAdFailed for the rest. The inner listener
 * can be swapped at any time, and the next event goes to the new one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every ad event to an inner listener and to a list of further listeners.
 * Subclasses override an event, do their part and call super to pass it on.
 */
public class AdCallback implements AdListener {

    /**
     * May be null; targets then contains only the list's listeners.
     */
    private AdListener2 innerListener;
    /**
     * Never null: the constructor substitutes an empty list.
     */
    private final List<AdListener2> listeners;

    @SuppressWarnings("unchecked")
    public AdCallback(AdListener2 innerListener, List<? extends AdListener2> listeners) {
        this.innerListener = innerListener;
        // the owner's list itself: listeners it adds later hear the events too
        this.listeners = listeners != null ? (List<AdListener2>) listeners : new ArrayList<>();
    }

    public void setInnerListener(AdListener2 innerListener) {
        this.innerListener = innerListener;
    }

    public AdListener2 getInnerListener() {
        return innerListener;
    }

    /**
     * Builds a fresh list on each event: the inner listener first, then the list's entries without
     * nulls and without the inner listener, so that it never hears an event twice. Each event's
     * loop runs over this copy, so a listener that changes the owner's list while handling the
     * event does not break the loop.
     */
    private List<AdListener2> targets() {
        List<AdListener2> all = new ArrayList<>();
        if (innerListener != null) {
            all.add(innerListener);
        }
        for (AdListener2 l : listeners) {
            if (l != null && l != innerListener) {
                all.add(l);
            }
        }
        return all;
    }

    @Override
    public void onAdLoaded() {
        for (AdListener2 l : targets()) {
            l.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(String message) {
        for (AdListener2 l : targets()) {
            l.onAdFailed(message);
        }
    }

    @Override
    public void onError(CodeMessage error) {
        for (AdListener2 l : targets()) {
            // With error null, plain AdListener2 targets get onAdFailed(null).
            if (l instanceof AdListener) {
                ((AdListener) l).onError(error);
            } else {
                l.onAdFailed(error != null ? error.getMessage() : null);
            }
        }
    }

    @Override
    public void onAdShowFailed(CodeMessage error) {
        for (AdListener2 l : targets()) {
            // AdListener2 has no show-failure event, so targets that are not AdListener never hear
            // of it.
            if (l instanceof AdListener) {
                ((AdListener) l).onAdShowFailed(error);
            }
        }
    }

    @Override
    public void onAdShowed() {
        for (AdListener2 l : targets()) {
            l.onAdShowed();
        }
    }

    @Override
    public void onAdExposure() {
        for (AdListener2 l : targets()) {
            l.onAdExposure();
        }
    }

    @Override
    public void onAdClicked() {
        for (AdListener2 l : targets()) {
            l.onAdClicked();
        }
    }

    /** The user revoked the privacy consent and is logged out (the SDK calls this on the host's callback); a subclass does the host's part. */
    public void onLogout() {
    }

    @Override
    public void onAdClosed() {
        for (AdListener2 l : targets()) {
            l.onAdClosed();
        }
    }

    @Override
    public void onVideoFinish() {
        for (AdListener2 l : targets()) {
            l.onVideoFinish();
        }
    }

    @Override
    public void onRewardFinish() {
        for (AdListener2 l : targets()) {
            l.onRewardFinish();
        }
    }

    @Override
    public void onSkippedVideo() {
        for (AdListener2 l : targets()) {
            l.onSkippedVideo();
        }
    }

    @Override
    public void onStimulateSuccess() {
        for (AdListener2 l : targets()) {
            l.onStimulateSuccess();
        }
    }

    /** the show ended with a code (the waterfall's show errors): passed on as a show failure */
    public void onAdEvent(AdResult2 result) {
        // The result is passed on as the show error, so, like onAdShowFailed, it reaches only
        // AdListener targets.
        onAdShowFailed(result);
    }
}
