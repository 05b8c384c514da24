/*
 * Ad view built on AdStyleView that uses a fixed layout and hands its child views to the base
 * class through the getter overrides. The fields look up views in bannerContainer during field
 * initialization, which runs after the super constructor, so bannerContainer must already be set
 * by then. The bottom button pulses with an endless scale animation and shows the ad's source
 * text. The countdown writes formatted seconds until it reaches zero, then swaps the countdown
 * title for the scene title image.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class InteractionCountdownView extends AdStyleView {
    private TextView bottomButton = (TextView) this.bannerContainer.findViewById(R.id.bottom_btn);
    private ImageView sceneTitleImage = (ImageView) this.bannerContainer.findViewById(R.id.scene_title_iv);
    private LinearLayout countdownTitleLayout = (LinearLayout) this.bannerContainer.findViewById(R.id.ll_countdown_title);

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_12;
    }

    @Override
    public View getCloseButton() {
        return this.bannerContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagView() {
        return (ImageView) this.bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getCountdownTextView() {
        return (TextView) this.bannerContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public void startCountdown() {
        this.runCountdown(new CountdownTextUpdater(this.getCountdownTextView()));
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) this.bannerContainer.findViewById(R.id.advanced_view_container);
    }

    public InteractionCountdownView(Context context, ViewGroup parent) {
        super(context, parent);
        // Scales from 90% to full size around the view's center. Pivot type 1 is
        // Animation.RELATIVE_TO_SELF, with 0.5 on each axis.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // -1 is Animation.INFINITE. With REVERSE, each 200 ms leg either grows or shrinks the
        // button, so one full pulse takes 400 ms.
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(200L);
        this.bottomButton.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    /**
     * This layout supplies no title, image or icon view, so those getters return null.
     */
    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public TextView getSubtitleView() {
        return (TextView) this.bannerContainer.findViewById(R.id.sceneadsdk_sub_title);
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    /**
     * Looks up the same bottom_btn view as the bottomButton field, so the action text and the
     * animated button are one widget.
     */
    @Override
    public TextView getActionView() {
        return (TextView) bannerContainer.findViewById(R.id.bottom_btn);
    }

    @NonNull
    @Override
    public View getAdButtonView() {
        return this.bottomButton;
    }

    @Override
    public void setNativeDate(final BaseNativeAd<?> nativeAd) {
        super.setNativeDate(nativeAd);
        if (nativeAd != null) {
            this.bottomButton.setText(nativeAd.getSource());
        }
    }

    /**
     * Declared as an inner class so it can toggle the outer view's title widgets when the
     * countdown ends.
     */
    public class CountdownTextUpdater extends BaseCountdownText {
        @Override
        public void onTick(int seconds) {
            TextView textView = this.getTextView();
            // Updates are skipped when the base class holds no text view.
            if (textView == null) {
                return;
            }

            // Positive seconds are formatted into the text. At zero or below, the countdown title
            // layout is removed from layout and the scene image is shown instead, and the text
            // itself is not cleared.
            if (seconds > 0) {
                textView.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), seconds));
            } else {
                InteractionCountdownView.this.countdownTitleLayout.setVisibility(View.GONE);
                InteractionCountdownView.this.sceneTitleImage.setVisibility(View.VISIBLE);
            }

        }

        public CountdownTextUpdater(TextView textView) {
            super(textView);
        }
    }
}
