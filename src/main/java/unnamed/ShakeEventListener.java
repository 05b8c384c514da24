/*
 * When a native ad reports that it has rendered, shows the held icon and starts an endless
 * back-and-forth rotation on it. A null view makes the callback do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Once a native ad is rendered, rocks the view's shake icon to invite the user to shake the phone.
 */
public class ShakeEventListener implements NativeAdListener {

    private final ImageView shakeView;

    public ShakeEventListener(ImageView shakeView) {
        this.shakeView = shakeView;
    }

    @Override
    public void onAdRendered(BaseNativeAd<?> nativeAd) {
        if (shakeView == null) {
            return;
        }
        shakeView.setVisibility(View.VISIBLE);
        // Swings between -20 and +20 degrees about the view's own centre (0.5 of its width and
        // height), reversing every 300 ms.
        RotateAnimation rock = new RotateAnimation(-20f, 20f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rock.setDuration(300);
        rock.setRepeatMode(Animation.REVERSE);
        rock.setRepeatCount(Animation.INFINITE);
        shakeView.startAnimation(rock);
    }
}
