/*
 * Builds an ad view whose child views are found by id inside bannerContainer and passed to the
 * AdStyleView base through the overridden getters. The constructor starts two endless animations:
 * a slow spin on a light view and a pulse on the bottom button. That button serves as both the
 * action view and the ad button. setNativeDate writes a cleaned-up copy of the ad's source text
 * onto the button, and startCountdown drives the countdown label through CountdownBinder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class NativeInteractionAdView extends AdStyleView {
    private final TextView bottomButton;

    @Override
    public ImageView getAdTagView() {
        return (ImageView) this.bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public View getCloseButton() {
        return this.bannerContainer.findViewById(R.id.close_btn);
    }

    @Override
    public TextView getCountdownTextView() {
        return (TextView) this.bannerContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public ImageView getExtraImageView() {
        // This layout has no extra image or text; both getters return null.
        return null;
    }

    @Override
    public TextView getExtraTextView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_9;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    /**
     * bannerContainer is read right after super, so the superclass constructor must have set it; a
     * layout without fo_light would throw at startAnimation.
     */
    public NativeInteractionAdView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        this.bottomButton = (TextView) this.bannerContainer.findViewById(R.id.bottom_btn);
        View findViewById = this.bannerContainer.findViewById(R.id.fo_light);
        // Pivot type 1 is relative to self, so the view spins about its own center, one full turn
        // every 6000 ms; a repeat count of -1 means forever, and the linear interpolator keeps the
        // speed even.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(6000L);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        findViewById.startAnimation(rotateAnimation);
        // Scales between 90% and 105% about the center. Repeat mode 2 reverses each cycle, so the
        // button grows for 200 ms and shrinks for 200 ms, without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setRepeatMode(2);
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(200L);
        this.bottomButton.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    @Override
    public void startCountdown() {
        runCountdown(new CountdownBinder(getCountdownTextView()));
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) this.bannerContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getActionView() {
        return this.bottomButton;
    }

    @Override
    @NonNull
    public View getAdButtonView() {
        return this.bottomButton;
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) this.bannerContainer.findViewById(R.id.icon);
    }

    @Override
    public TextView getSubtitleView() {
        return (TextView) this.bannerContainer.findViewById(R.id.sub_title);
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> baseNativeAd) {
        super.setNativeDate(baseNativeAd);
        String source = baseNativeAd.getSource();
        TextView textView = this.bottomButton;
        // Only sources longer than two characters are shown; a shorter or null source leaves the
        // button text untouched here.
        if (textView != null && source != null && source.length() > 2) {
            // replaceAll treats its first argument as a regular expression and replaces every
            // match.
            String replaceAll = baseNativeAd.getSource().replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Drops one trailing newline, so "Open\n" becomes "Open"; a newline anywhere else
            // stays.
            if (replaceAll.lastIndexOf("\n") == replaceAll.length() - 1) {
                replaceAll = replaceAll.substring(0, replaceAll.length() - 1);
            }
            textView.setText(replaceAll);
        }
    }

    public static class CountdownBinder extends BaseCountdownText {
        public CountdownBinder(TextView textView) {
            super(textView);
        }

        /**
         * Positive seconds are shown through a decoded format pattern; zero or below shows a fixed
         * decoded text. Nothing happens when the label is null.
         */
        @Override
        public void onTick(int i) {
            TextView textView = getTextView();
            if (textView != null) {
                if (i > 0) {
                    textView.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.valueOf(i)));
                } else {
                    textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }
}
