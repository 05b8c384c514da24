package unnamed;

/**
 * A listener that only wants to know whether the load succeeded.
 */
public abstract class AdLoadListener implements AdListener2 {

    @Override
    public abstract void onAdLoaded();

    @Override
    public abstract void onAdFailed(String message);
}
