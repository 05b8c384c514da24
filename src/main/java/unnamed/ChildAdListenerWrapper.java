/*
 * Forwards each of the ten ad events to the wrapped listener, in the order they arrive. With a
 * null delegate, every event is dropped instead of throwing.
 */
package unnamed;

/**
 * Passes a child loader's events on to the listener it wraps.
 */
public class ChildAdListenerWrapper implements ChildAdListener {

    /**
     * May be null; every forward checks it, so a wrapper made from null is a valid listener that
     * does nothing.
     */
    private final ChildAdListener delegate;

    public ChildAdListenerWrapper(ChildAdListener delegate) {
        this.delegate = delegate;
    }

    /**
     * No event adds logic of its own; to change what a child reports, change the delegate rather
     * than these pass-throughs.
     */
    @Override
    public void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(String message) {
        if (delegate != null) {
            delegate.onAdFailed(message);
        }
    }

    @Override
    public void onAdShowed() {
        if (delegate != null) {
            delegate.onAdShowed();
        }
    }

    @Override
    public void onAdExposure() {
        if (delegate != null) {
            delegate.onAdExposure();
        }
    }

    @Override
    public void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public void onVideoFinish() {
        if (delegate != null) {
            delegate.onVideoFinish();
        }
    }

    @Override
    public void onRewardFinish() {
        if (delegate != null) {
            delegate.onRewardFinish();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (delegate != null) {
            delegate.onSkippedVideo();
        }
    }

    @Override
    public void onStimulateSuccess() {
        if (delegate != null) {
            delegate.onStimulateSuccess();
        }
    }
}
