/*
 * Single-method callback that receives the rendered BaseNativeAd; the wildcard accepts an ad of
 * any type.
 */
package unnamed;

/**
 * Told by a native ad view ({@link BaseBannerView#setNativeDate}) once the ad's texts are filled in,
 * to draw the rest: its image ({@link BannerRenderBase}) or a shake hint ({@link ShakeEventListener}).
 */
public interface NativeAdListener {

    void onAdRendered(BaseNativeAd<?> nativeAd);
}
