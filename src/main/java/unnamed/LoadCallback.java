/*
 * Two no-argument outcomes; neither carries a cause or the loaded result.
 */
package unnamed;

/**
 * Told whether {@link MediaLoader#loadAnimationWithFallback} got its animation or image on screen.
 */
public interface LoadCallback {

    void success();

    void error();
}
