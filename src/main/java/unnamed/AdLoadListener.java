/*
 * Gives both load callbacks empty bodies, so a subclass overrides only the outcome it cares about.
 */
package unnamed;

/**
 * A listener that only wants to know whether the load succeeded.
 */
public abstract class AdLoadListener implements AdListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String message) {
    }
}
