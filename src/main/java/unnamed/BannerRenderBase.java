/*
 * Connects rendering to drawing: every rendered native ad goes straight to the subclass's
 * bindData.
 */
package unnamed;

/**
 * Draws a rendered native ad's media into a view ({@link #bindData}).
 */
public abstract class BannerRenderBase implements NativeAdListener {

    @Override
    public void onAdRendered(BaseNativeAd<?> nativeAd) {
        bindData(nativeAd);
    }

    public abstract void bindData(BaseNativeAd<?> ad);
}
