/*
 * An abstract card view whose hooks (tag, countdown text, button, extra views, style) return null
 * or 0 until a subclass overrides them. setNativeDate runs the background hook and lets
 * NativeAdView render. Then, for a non-null ad, it sets the network's tag icon and calls the
 * countdown hook. runCountdown gives subclasses a ready ticker posted on the countdown's TextView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A native ad drawn as an interstitial or splash card: besides the native view's texts, image and
 * close button, it shows the network's ad tag and starts a countdown once the ad is set.
 */
public abstract class AdStyleView extends NativeAdView {

    /** seconds the card's countdown runs */
    public static final int COUNTDOWN_SECONDS = 5;

    public AdStyleView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /** the network's "ad" tag */
    public ImageView getAdTagView() {
        return null;
    }

    public TextView getCountdownTextView() {
        return null;
    }

    /** the button that pulses to invite a click */
    public View getAdButtonView() {
        return null;
    }

    public ImageView getExtraImageView() {
        return null;
    }

    public TextView getExtraTextView() {
        return null;
    }

    public ImageView getDefaultImageView() {
        return null;
    }

    public View getOtherLayoutView() {
        return null;
    }

    /** the card's style variant */
    public int getStyleType() {
        return 0;
    }

    /** starts the card's countdown (see {@link #runCountdown}) */
    public void startCountdown() {
    }

    /** loads the image shown blurred behind the card */
    public void loadBlurredBackground() {
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> nativeAd) {
        // the background's image listener must be set before the base view renders the ad
        loadBlurredBackground();
        super.setNativeDate(nativeAd);
        // A null ad still goes through the base render, but it gets no tag and no countdown.
        if (nativeAd == null) {
            return;
        }
        ImageView adTag = getAdTagView();
        // Icon resource 0 means none, so the tag then keeps whatever image it already had.
        if (adTag != null && nativeAd.getIconRes() != 0) {
            adTag.setImageResource(nativeAd.getIconRes());
        }
        // startCountdown is empty by default, so nothing ticks unless a subclass overrides it,
        // typically by calling runCountdown.
        startCountdown();
    }

    /** ticks the countdown once a second from {@link #COUNTDOWN_SECONDS} down to -1 */
    public void runCountdown(final BaseCountdownText countdown) {
        if (countdown == null || countdown.getTextView() == null) {
            return;
        }
        final TextView textView = countdown.getTextView();
        // post runs the first tick on the view's thread once the current work is done. Each later
        // tick reposts itself 1000 ms on.
        textView.post(new Runnable() {
            // The counter lives inside the Runnable, so each runCountdown call runs its own
            // independent countdown on the same text view.
            private int left = COUNTDOWN_SECONDS;

            @Override
            public void run() {
                countdown.onTick(left);
                // onTick receives 5, 4, 3, 2, 1, 0 and then -1, which is seven ticks. After the -1
                // tick this test fails and no further post is made.
                if (left >= 0) {
                    left--;
                    textView.postDelayed(this, 1000);
                }
            }
        });
    }
}
