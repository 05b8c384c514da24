/*
 * Process-wide singleton that moves a splash view into a small window at the bottom end corner of
 * a container, and later removes it. The public fields are filled in from outside before
 * showClickEye runs. The window's size comes from clickEyeWidth and clickEyeHeight, or failing
 * those from decorViewWidth. close detaches the shown view and clears the stored splash, so a
 * later showing starts with nothing left over.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;

/**
 * The CSJ splash "click-eye": after the splash closes, its view shrinks into a small window in a corner
 * of the app's container. CsjSplashAdapter fills in the splash view, its position and the window's size.
 */
public class SplashClickEyeManager {

    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();

    public boolean readyToShow;
    public SoftReference<CSJSplashAd> splashAdRef;
    public View splashView;
    public int[] originSplashPos = new int[2];
    public int decorViewWidth;
    public int decorViewHeight;
    public int clickEyeWidth;
    public int clickEyeHeight;

    private View shownView;

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    /** moves the splash view into the container as the small window, then tells the callback */
    public void showClickEye(View view, ViewGroup container, ReadyToShowCallback callback) {
        if (view == null || container == null) {
            return;
        }
        // Detached from its current parent first, because a view can have only one parent and
        // addView would otherwise throw.
        ViewHelper.removeFromParent(view);
        // Fallback width is a third of the decor width, at least 1 pixel: a width of 1080 gives
        // 360.
        int width = clickEyeWidth > 0 ? clickEyeWidth : Math.max(1, decorViewWidth / 3);
        // Fallback height keeps a 9:16 portrait shape: a width of 360 gives Math.round(640.0) =
        // 640.
        int height = clickEyeHeight > 0 ? clickEyeHeight : Math.round(width * 16 / 9.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
        container.addView(view, params);
        // Remembered so that close can detach the same view later.
        shownView = view;
        if (callback != null) {
            callback.onShown();
        }
    }

    /** removes the small window and forgets the splash */
    public void close() {
        if (shownView != null) {
            ViewHelper.removeFromParent(shownView);
        }
        // Cleared even when nothing was shown, so close can be called at any time.
        shownView = null;
        splashView = null;
        splashAdRef = null;
        readyToShow = false;
    }
}
