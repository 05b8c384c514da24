/*
 * Holds the click-eye wrapper and the splash ad; onShown makes the wrapper's splashView visible
 * once the window is up.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Told by {@link SplashClickEyeManager#showClickEye} once the click-eye window is on screen.
 */
public class ReadyToShowCallback {

    private final CsjSplashAdapter.SplashClickEye clickEye;
    private final CSJSplashAd splashAd;

    public ReadyToShowCallback(CsjSplashAdapter.SplashClickEye clickEye, CSJSplashAd splashAd) {
        this.clickEye = clickEye;
        this.splashAd = splashAd;
    }

    public void onShown() {
        // The wrapper or its splashView may be null, and then onShown does nothing.
        if (clickEye != null && clickEye.splashView != null) {
            clickEye.splashView.setVisibility(android.view.View.VISIBLE);
        }
    }
}
